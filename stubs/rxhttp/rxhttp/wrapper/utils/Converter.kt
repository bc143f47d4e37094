// Stand-in for RxHttp's Converter (see stubs/rxhttp/rxhttp/RxHttpPlugins.kt): reads a JSON body as the given type.
package rxhttp.wrapper.utils

import com.google.gson.Gson
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response

object Converter {
    @JvmStatic
    fun <T> convertTo(response: Response, type: Type, vararg types: Type): T {
        val body = response.body ?: throw IOException("empty body")
        return Gson().fromJson(body.string(), type) ?: throw IOException("empty body")
    }
}
