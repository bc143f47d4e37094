/*
 * Holds a user profile and VIP status, which defaults to false with a zero end date.
 */
package cn.obviza.bigpixelvip.data.model

data class User(
       val id: String,
       val name: String,
       val avatar: String,
       val platform: Int,
       val isVip: Boolean = false,
       val vipEndDate : Long = 0,

       //私有数据
       val openId: String,
       val sex: Int)
