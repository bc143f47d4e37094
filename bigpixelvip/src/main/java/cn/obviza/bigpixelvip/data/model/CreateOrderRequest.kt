/*
 * Bundles a product id, a quantity and a pano id into one order request.
 */
package cn.obviza.bigpixelvip.data.model

data class CreateOrderRequest(
    val productId: String,
    val quantity: Int,
    val panoId: String
)
