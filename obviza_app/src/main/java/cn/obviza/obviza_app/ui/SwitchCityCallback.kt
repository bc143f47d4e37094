/*
 * A WebView ValueCallback: the page's reply, possibly null, is only logged with the panorama id,
 * and the hotspot load is posted whatever the reply says.
 */
package cn.obviza.obviza_app.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.ValueCallback
import cn.obviza.obviza_app.entity.Panorama

/**
 * 切换城市回调：页面接受切换后，在主线程加载新城市的热点
 */
class SwitchCityCallback(private val homeFragment: HomeFragment, val p: Panorama) : ValueCallback<String?> {
    override fun onReceiveValue(value: String?) {
        Log.d("HomeWebView", "switch city ${p.id} : $value")
        // A new Handler on the main looper lets this run even when the reply arrives on another
        // thread.
        Handler(Looper.getMainLooper()).post(LoadCityHotspotRunnable(homeFragment, this))
    }
}
