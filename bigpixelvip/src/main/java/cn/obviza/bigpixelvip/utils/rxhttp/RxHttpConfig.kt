package cn.obviza.bigpixelvip.utils.rxhttp

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import rxhttp.RxHttpPlugins

class RxHttpConfig {

    companion object {
        /**
         * Bare paths such as /user/v1/me are resolved against it; the system property bigpixelvip.baseUrl
         * points it elsewhere (e.g. a local stand-in of the service).
         */
        val baseURL: String get() = System.getProperty("bigpixelvip.baseUrl") ?: "https://develop.service.example/vipservice"

        private fun getDefaultOkHttpClient(): OkHttpClient {
            return OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
        }

        /**
         * getToken runs for every request, so a changed token applies without reinitialising; each
         * request gets an Authorization Bearer header.
         */
        fun initRxHttp(getToken: () -> String) {
            RxHttpPlugins.init(getDefaultOkHttpClient())
                .setOnParamAssembly { param -> param.setUrl(baseURL + param.simpleUrl).addHeader("Authorization", "Bearer "+getToken())}
        }
    }



}
