package cn.obviza.obviza_app.ui

import android.util.Log
import android.webkit.ValueCallback
import cn.obviza.obviza_app.entity.Panorama

/**
 * 切换城市回调：页面加载完新城市后会发来 CITY_LOADED，城市信息和热点由那里加载
 */
class SwitchCityCallback(homeFragment: HomeFragment, val p: Panorama) : ValueCallback<String?> {
    /**
     * Only logs the value returned by the evaluated script; nothing else reacts to it.
     */
    override fun onReceiveValue(value: String?) {
        Log.d("HomeWebView", "switch city ${p.id} : $value")
    }
}
