/*
 * Wraps blocking Fuel HTTP calls: each request sends the stored token in a "token" header, and the
 * reply text is parsed by Gson into ApiResult. A parsed reply with code 401 fires the registered
 * callback before it is returned, and a request with no reply text yields a local ApiResult(500,
 * "server error", null). Token and callback are shared companion state set through updateToken and
 * registerUnAuthCallback, so they apply to every later request. simpleGet returns raw text without
 * parsing.
 */
package cn.obviza.obviza_app.utils

import android.util.Log
import cn.obviza.obviza_app.entity.ApiResult
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.extensions.jsonBody
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.fuel.httpPost
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class HttpUtil {
    companion object {
        private const val logTag = "HttpUtil"
        private const val tokenKey = "token"

        /**
         * Sent on every request; replaced by updateToken.
         */
        private var authToken = ""
        /**
         * No-op until registerUnAuthCallback replaces it.
         */
        private var unAuthCallback: () -> Unit = { }

        fun get(
            url: String
        ): ApiResult {
            // responseString() without a handler blocks the calling thread until the reply
            // arrives.
            val (_, _, result) = url
                .httpGet()
                .appendHeader(tokenKey, authToken)
                .responseString()

            // Fuel's Result gives either data or error, the other side being null.
            val (data, error) = result
            error?.let {
                Log.e(logTag, "login api failed", it)
            }

            data?.let {
                Log.d(logTag, it)
                // Malformed JSON makes fromJson throw, which reaches the caller.
                val apiResult = GsonBuilder().create().fromJson(it, ApiResult::class.java)
                if (apiResult.code == 401) {
                    unAuthCallback.invoke()
                }
                return apiResult
            }

            // Reached when there was no reply text, e.g. a network failure.
            return ApiResult(500, "server error", null)
        }

        fun get(
            url: String, params: List<Pair<String, Any?>>
        ): ApiResult {
            // Fuel appends params to the URL as a query string.
            val (_, _, result) = Fuel
                .get(url, params)
                .appendHeader(tokenKey, authToken)
                .responseString()

            val (data, error) = result
            error?.let {
                Log.e(logTag, "login api failed", it)
            }
            data?.let {
                Log.d(logTag, it)
                val apiResult = GsonBuilder().create().fromJson(it, ApiResult::class.java)
                if (apiResult.code == 401) {
                    unAuthCallback.invoke()
                }
                return apiResult
            }

            return ApiResult(500, "server error", null)
        }

        fun simpleGet(
            url: String, params: List<Pair<String, Any?>>
        ): String? {
            val (_, _, result) = Fuel
                .get(url, params)
                .appendHeader(tokenKey, authToken)
                .responseString()
            val (data, error) = result
            error?.let {
                Log.e(logTag, "login api failed", it)
            }
            // Null when the request failed.
            return data
        }

        fun post(
            url: String,
            params: Any?
        ): ApiResult {
            // With null params the POST goes out with no body.
            val (_, _, result) = if (params == null) {
                url.httpPost()
                    .appendHeader(tokenKey, authToken)
                    .responseString()
            } else {
                url
                    .httpPost()
                    .jsonBody(
                        Gson().toJson(params, object : TypeToken<Any>() {}.type)
                            .also { Fuel.trace { "serialized $it" } }
                    )
                    .appendHeader(tokenKey, authToken)
                    .responseString()
            }

            val (data, error) = result
            error?.let {
                Log.e(logTag, "post method failed: $it", it)
            }
            data?.let {
                Log.d(logTag, it)
                val apiResult = GsonBuilder().create().fromJson(it, ApiResult::class.java)
                if (apiResult.code == 401) {
                    unAuthCallback.invoke()
                }
                return apiResult
            }

            return ApiResult(500, "server error", null)
        }

        fun updateToken(token: String) {
            authToken = token
        }

        fun registerUnAuthCallback(callback: () -> Unit) {
            // Only one callback is kept; a new registration replaces the previous one.
            unAuthCallback = callback
        }
    }
}
