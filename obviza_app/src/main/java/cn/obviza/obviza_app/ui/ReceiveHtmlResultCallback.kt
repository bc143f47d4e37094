/*
 * Logs each JavaScript evaluation result from the WebView under the HomeWebView tag.
 */
package cn.obviza.obviza_app.ui

import android.util.Log
import android.webkit.ValueCallback

object ReceiveHtmlResultCallback : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        Log.d("HomeWebView", "receive html result: $value")
    }
}
