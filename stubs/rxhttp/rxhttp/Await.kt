// Stand-in for RxHttp's coroutine API (see stubs/rxhttp/rxhttp/RxHttpPlugins.kt).
package rxhttp

import rxhttp.wrapper.param.RxHttp
import rxhttp.wrapper.parse.Parser

class Await<T>(private val http: RxHttp, private val parser: Parser<T>) {
    /** Runs the request on the calling thread's dispatcher and parses the response. */
    suspend fun await(): T = http.newCall().execute().use { parser.onParse(it) }
}

fun <T> RxHttp.toParser(parser: Parser<T>): Await<T> = Await(this, parser)
