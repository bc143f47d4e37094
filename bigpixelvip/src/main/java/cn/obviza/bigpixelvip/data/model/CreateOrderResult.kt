/*
 * Wraps exactly one Order value, with no other fields beside it.
 */
package cn.obviza.bigpixelvip.data.model

data class CreateOrderResult(
    val order: Order
)
