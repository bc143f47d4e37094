package cn.obviza.bigpixelvip.utils.rxhttp

import android.util.Log

import com.google.gson.GsonBuilder

import java.io.IOException
import java.lang.reflect.Type

import okhttp3.Response

import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException
import rxhttp.wrapper.parse.TypeParser
import rxhttp.wrapper.utils.Converter

open class ResponseParser<T>(type: Type) : TypeParser<T>(type) {
    @Throws(IOException::class)
    override fun onParse(response: Response): T {
        Log.i("RxHttp", "进入onParse方法, response code: " + response.code)
        val type = types[types.size - 1]
        // Only exactly 200 succeeds; 201, 204 and other 2xx codes also take the error path.
        if (response.code != 200) {
            val body = response.body
            if (body != null) {
                // string() consumes the body, so it can be read only once. An empty or non-JSON
                // body has no error entity and falls through to the status error.
                val entity = runCatching { GsonBuilder().create().fromJson(body.string(), ErrorResponse::class.java) }.getOrNull()
                if (entity != null) throw ParseException(entity.reason, entity.message, response)
            }
            throw HttpStatusCodeException(response)
        } else {
            return Converter.convertTo(response, type, *types)
        }
    }
}
