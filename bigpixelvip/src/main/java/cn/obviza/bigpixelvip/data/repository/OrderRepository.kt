/*
 * Forwards order creation and code redemption straight to the remote data source, suspending until
 * it returns, with no caching or mapping here.
 */
package cn.obviza.bigpixelvip.data.repository

import cn.obviza.bigpixelvip.data.datasource.OrderRemoteDataSource
import cn.obviza.bigpixelvip.data.model.CreateOrderRequest

import javax.inject.Inject

class OrderRepository @Inject constructor(
        private val orderRemoteDataSource: OrderRemoteDataSource
){

    suspend fun createOrder(order : CreateOrderRequest) = orderRemoteDataSource.createOrder(order)
    suspend fun redeemCode(code: String) = orderRemoteDataSource.redeemCode(code)


}
