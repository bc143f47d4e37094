/*
 * Tags a result as success carrying data, error carrying message and reason, or loading; unused
 * fields keep their defaults.
 */
package cn.obviza.bigpixelvip.data.model

sealed class Resource<T>(
        val data : T? = null,
        val message : String = "",
        val reason: String = "") {
    class Success<T>(data: T) : Resource<T>(data)
    class Error<T>(message: String, reason: String) : Resource<T>(message = message, reason = reason)
    class Loading<T> : Resource<T>()
}
