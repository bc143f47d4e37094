/*
 * Holds one process-wide, nullable Facebook CallbackManager that any code may set or read.
 */
package cn.obviza.obviza_app.utils

import com.facebook.CallbackManager

class FacebookUtil {
    companion object {
        var callbackManager: CallbackManager? = null
    }
}
