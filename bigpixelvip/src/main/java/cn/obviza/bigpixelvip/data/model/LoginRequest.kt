/*
 * Wraps exactly one User value as the whole login request.
 */
package cn.obviza.bigpixelvip.data.model

data class LoginRequest(
    val user: User
)
