/*
 * Wraps exactly one User value as the whole result.
 */
package cn.obviza.bigpixelvip.data.model

data class GetMeResult(
    val user: User
)
