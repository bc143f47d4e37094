/*
 * Models the JSON error body of non-200 responses; its reason and message feed ParseException.
 */
package cn.obviza.bigpixelvip.utils.rxhttp

data class ErrorResponse(val code: Int, val reason: String, val message: String)
