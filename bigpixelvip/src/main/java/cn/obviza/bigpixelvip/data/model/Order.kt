/*
 * Holds one order's product, user, pano, unit, prices, status and time strings as read-only
 * fields; Parcelize generates the Parcelable code, so an Order can be put in an Intent or Bundle.
 */
package cn.obviza.bigpixelvip.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Order(
    val id: String,
    val productId: String,
    val userId: String,
    val quality: Int,
    val productName: String,
    val panoId: String,
    val unit: String,
    val unitPrice: Int,
    val totalPrice: Int,
    val status: Int,
    val payTime: String,
    val createdAt: String
) : Parcelable
