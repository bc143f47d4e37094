package cn.obviza.bigpixelvip.data.model

/**
 * Answer of the login calls.
 */
data class LoginResult(
    val token: String
)
