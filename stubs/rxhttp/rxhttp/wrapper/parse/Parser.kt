// Stand-in for RxHttp's parsers (see stubs/rxhttp/rxhttp/RxHttpPlugins.kt).
package rxhttp.wrapper.parse

import java.lang.reflect.Type
import okhttp3.Response

fun interface Parser<T> {
    fun onParse(response: Response): T
}

abstract class TypeParser<T>(type: Type) : Parser<T> {
    @JvmField
    protected val types: Array<Type> = arrayOf(type)
}
