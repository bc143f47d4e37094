/*
 * Logs each WebView JavaScript result under the HomeWebView tag, prefixed with "change fov".
 */
package cn.obviza.obviza_app.ui

import android.util.Log
import android.webkit.ValueCallback

/**
 * 改变视角回调
 */
object ChangeFovCallback : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        Log.d("HomeWebView", "change fov : $value")
    }
}
