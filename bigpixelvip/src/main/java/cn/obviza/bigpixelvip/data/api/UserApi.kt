/*
 * Wraps the login, current-user and account-deletion HTTP calls so that each suspends until the
 * server answers and returns a Resource rather than throwing. Every method builds an RxHttp
 * request to a relative path and parses the body with a ResponseParser typed through
 * typeOf(...).javaType, which is why the experimental-API opt-in is needed. The awaited call runs
 * inside runCatching. Failures become Resource.Error from the throwable's msg and reason, and
 * success unwraps a single field of the parsed result. Both login variants yield the token string
 * from LoginResult.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package cn.obviza.bigpixelvip.data.api

import android.util.Log

import cn.obviza.bigpixelvip.data.model.DeleteMeResult
import cn.obviza.bigpixelvip.data.model.GetMeResult
import cn.obviza.bigpixelvip.data.model.LoginRequest
import cn.obviza.bigpixelvip.data.model.LoginResult
import cn.obviza.bigpixelvip.data.model.Resource
import cn.obviza.bigpixelvip.data.model.User
import cn.obviza.bigpixelvip.utils.rxhttp.ResponseParser
import cn.obviza.bigpixelvip.utils.rxhttp.msg
import cn.obviza.bigpixelvip.utils.rxhttp.reason

import com.google.gson.GsonBuilder

import javax.inject.Inject

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class UserApi @Inject constructor() {
    private val gson = GsonBuilder().create()

    suspend fun testLogin(): Resource<String> {
        // The Loading initial value is always overwritten, because either onFailure or onSuccess
        // runs before the return.
        var result: Resource<String> = Resource.Loading()

        val await = RxHttp.postJson("/oauth/v1/test")
            .add("code", "")
            .toParser(ResponseParser<LoginResult>(typeOf<LoginResult>().javaType))

        runCatching { await.await() }
            .onFailure {
                // Logs the raw message while the Error carries msg, so the log line and the
                // returned error text can differ.
                Log.d("UserApi", "on Failure: ${it.message}, ${it.reason}")
                result = Resource.Error(it.msg, it.reason)
            }
            .onSuccess { res -> result = Resource.Success(res.token) }

        return result
    }

    suspend fun login(param: LoginRequest): Resource<String> {
        var result: Resource<String> = Resource.Loading()

        // The request object is serialized to a JSON string with Gson and its fields are merged
        // into the JSON body.
        val await = RxHttp.postJson("/oauth/v1/login")
            .addAll(gson.toJson(param))
            .toParser(ResponseParser<LoginResult>(typeOf<LoginResult>().javaType))

        runCatching { await.await() }
            .onFailure {
                // Only the two login methods log failures; getMe and deleteMe return the Error
                // silently.
                Log.d("UserApi", "login on Failure: ${it.message}, ${it.reason}")
                result = Resource.Error(it.msg, it.reason)
            }
            .onSuccess { res -> result = Resource.Success(res.token) }
        return result
    }

    suspend fun getMe(): Resource<User> {
        var result: Resource<User> = Resource.Loading()

        // This GET sends no parameters, so which user is returned depends only on the request as
        // RxHttp sends it.
        val await = RxHttp.get("/user/v1/me")
            .toParser(ResponseParser<GetMeResult>(typeOf<GetMeResult>().javaType))

        runCatching { await.await() }
            .onFailure {
                result = Resource.Error(it.msg, it.reason)
            }
            .onSuccess { res -> result = Resource.Success(res.user) }

        return result
    }

    suspend fun deleteMe(): Resource<Boolean> {
        var result: Resource<Boolean> = Resource.Loading()

        val await = RxHttp.deleteJson("/user/v1/me")
            .toParser(ResponseParser<DeleteMeResult>(typeOf<DeleteMeResult>().javaType))

        runCatching { await.await() }
            .onFailure {
                result = Resource.Error(it.msg, it.reason)
            }
            .onSuccess { res -> result = Resource.Success(res.ok) }

        return result
    }
}
