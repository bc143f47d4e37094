// Stand-in for RxHttp's exceptions (see stubs/rxhttp/rxhttp/RxHttpPlugins.kt).
package rxhttp.wrapper.exception

import java.io.IOException
import okhttp3.Response

/** A reply the parser refused, with the server's error code (reason) and message. */
class ParseException(val errorCode: String, message: String?, response: Response?) : IOException(message)

/** A reply whose HTTP status is not a success. */
class HttpStatusCodeException(response: Response) : IOException("HTTP ${response.code}") {
    val statusCode = response.code
}
