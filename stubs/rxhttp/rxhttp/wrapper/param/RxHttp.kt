// Stand-in for RxHttp's request builder (see stubs/rxhttp/rxhttp/RxHttpPlugins.kt); the real one is made by
// RxHttp's annotation processor.
package rxhttp.wrapper.param

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import rxhttp.RxHttpPlugins

/** What a request is made of; RxHttpPlugins' onParamAssembly sees it before each call. */
class Param(val method: String, var simpleUrl: String) {
    val headers = linkedMapOf<String, String>()
    val body = JsonObject()

    fun setUrl(url: String) = apply { simpleUrl = url }
    fun addHeader(name: String, value: String) = apply { headers[name] = value }
}

class RxHttp private constructor(private val param: Param) {
    fun add(key: String, value: Any?) = apply {
        param.body.add(key, com.google.gson.Gson().toJsonTree(value))
    }

    /** Adds every member of a JSON object given as a string. */
    fun addAll(json: String) = apply {
        JsonParser.parseString(json).asJsonObject.entrySet().forEach { (k, v) -> param.body.add(k, v) }
    }

    internal fun newCall(): Call {
        RxHttpPlugins.onParamAssembly(param)
        val body = if (param.method == "GET") null
            else param.body.toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder().url(param.simpleUrl).method(param.method, body)
        param.headers.forEach { (k, v) -> request.header(k, v) }
        return RxHttpPlugins.client.newCall(request.build())
    }

    companion object {
        @JvmStatic fun get(url: String) = RxHttp(Param("GET", url))
        @JvmStatic fun postJson(url: String) = RxHttp(Param("POST", url))
        @JvmStatic fun deleteJson(url: String) = RxHttp(Param("DELETE", url))
    }
}
