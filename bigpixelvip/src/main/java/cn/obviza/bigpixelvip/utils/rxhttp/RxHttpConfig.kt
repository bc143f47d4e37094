package cn.obviza.bigpixelvip.utils.rxhttp

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import rxhttp.RxHttpPlugins

class RxHttpConfig {

    companion object {
        const val baseURL = "https://develop.service.example/vipservice"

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
                .setOnParamAssembly { param -> param.addHeader("Authorization", "Bearer "+getToken())}
        }
    }



}
