// Stand-in for the RxHttp library (rxhttp, rxhttp.wrapper.*), which no registry here serves: only the members
// bigpixelvip calls, doing real HTTP over OkHttp.
package rxhttp

import okhttp3.OkHttpClient
import rxhttp.wrapper.param.Param

object RxHttpPlugins {
    internal var client = OkHttpClient()
    internal var onParamAssembly: (Param) -> Unit = {}

    @JvmStatic
    fun init(client: OkHttpClient) = apply { this.client = client }

    fun setOnParamAssembly(onParamAssembly: (Param) -> Unit) = apply { this.onParamAssembly = onParamAssembly }
}
