/*
 * Wraps the order-creation and code-redeem HTTP calls so that each suspends until the server
 * answers and returns a Resource instead of throwing. Each method builds an RxHttp JSON POST,
 * attaches a ResponseParser for that endpoint's result type and awaits it. The outcome becomes
 * Resource.Error built from the throwable's msg and reason, or Resource.Success carrying one field
 * of the parsed result. The file-level opt-in is what permits typeOf(...).javaType.
 */
@file:OptIn(ExperimentalStdlibApi::class)

package cn.obviza.bigpixelvip.data.api

import cn.obviza.bigpixelvip.data.model.CreateOrderRequest
import cn.obviza.bigpixelvip.data.model.CreateOrderResult
import cn.obviza.bigpixelvip.data.model.Order
import cn.obviza.bigpixelvip.data.model.RedeemCodeResult
import cn.obviza.bigpixelvip.data.model.Resource
import cn.obviza.bigpixelvip.utils.rxhttp.ResponseParser
import cn.obviza.bigpixelvip.utils.rxhttp.msg
import cn.obviza.bigpixelvip.utils.rxhttp.reason

import com.google.gson.GsonBuilder

import javax.inject.Inject

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import rxhttp.toParser
import rxhttp.wrapper.param.RxHttp

class OrderApi @Inject constructor() {
    private val gson = GsonBuilder().create()

    suspend fun createOrder(order: CreateOrderRequest): Resource<Order> {
        // Loading is only a placeholder: the Result from runCatching ends in exactly one of
        // onFailure or onSuccess, so the returned value is Error or Success.
        var result: Resource<Order> = Resource.Loading()

        val await = RxHttp.postJson("/order/v1")
            .addAll(gson.toJson(order))
            .toParser(ResponseParser<CreateOrderResult>(typeOf<CreateOrderResult>().javaType))

        // runCatching catches every Throwable, including coroutine cancellation, so a cancelled
        // call also returns Resource.Error instead of rethrowing.
        runCatching { await.await() }
            .onFailure { result = Resource.Error(it.msg, it.reason) }
            .onSuccess { res -> result = Resource.Success(res.order) }

        return result
    }

    suspend fun redeemCode(code: String): Resource<String> {
        var result: Resource<String> = Resource.Loading()

        val await = RxHttp.postJson("/membership/v1/redeem")
            .add("code", code)
            .toParser(ResponseParser<RedeemCodeResult>(typeOf<RedeemCodeResult>().javaType))

        runCatching { await.await() }
            .onFailure { result = Resource.Error(it.msg, it.reason) }
            .onSuccess { res -> result = Resource.Success(res.duration) }

        return result
    }

}
