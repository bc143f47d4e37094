/*
 * Sends order creation and code redemption through OrderApi, running each call on the injected IO
 * dispatcher and returning the API's Resource result unchanged.
 */
package cn.obviza.bigpixelvip.data.datasource

import cn.obviza.bigpixelvip.data.api.OrderApi
import cn.obviza.bigpixelvip.data.model.CreateOrderRequest
import cn.obviza.bigpixelvip.data.model.Order
import cn.obviza.bigpixelvip.data.model.Resource
import javax.inject.Inject
import cn.obviza.bigpixelvip.module.IoDispatcher
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class OrderRemoteDataSource @Inject constructor(
    private val orderApi: OrderApi,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * withContext runs only the API call on ioDispatcher and resumes the caller on its own
     * context, so callers may invoke this from any dispatcher.
     */
    suspend fun createOrder(order: CreateOrderRequest): Resource<Order> = withContext(ioDispatcher) {
        orderApi.createOrder(order)
    }

    suspend fun redeemCode(code: String): Resource<String> = withContext(ioDispatcher) {
        orderApi.redeemCode(code)
    }
}
