package cn.obviza.bigpixelvip.utils.rxhttp

import rxhttp.wrapper.exception.HttpStatusCodeException
import rxhttp.wrapper.exception.ParseException

/**
 * The message to show for a failed call: the server's message for an error reply, else the failure's own.
 */
val Throwable.msg: String
    get() = when (this) {
        is ParseException -> message ?: errorCode
        is HttpStatusCodeException -> "HTTP $statusCode"
        else -> message ?: javaClass.simpleName
    }

/**
 * The server's reason for an error reply; for other failures, the kind of failure.
 */
val Throwable.reason: String
    get() = if (this is ParseException) errorCode else javaClass.simpleName
