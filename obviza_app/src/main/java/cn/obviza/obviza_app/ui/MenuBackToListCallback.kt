/*
 * Logs each WebView JavaScript result under the HomeWebView tag, prefixed with "back to list".
 */
package cn.obviza.obviza_app.ui

import android.util.Log
import android.webkit.ValueCallback

/**
 * 回到列表菜单项时回调
 */
object MenuBackToListCallback : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        Log.d("HomeWebView", "back to list : $value")
    }
}
