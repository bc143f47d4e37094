/*
 * Loads a city's hotspots on the IO dispatcher, shows them in the bottom city list and turns
 * hotspot switching back on. It then sends every hotspot's id, ath, atv and fov to the page in the
 * WebView as one ADD_HOTSPOT command.
 */
package cn.obviza.obviza_app.ui

import android.util.Base64
import android.util.Log
import android.view.View
import cn.obviza.obviza_app.entity.js.BaseJsParam
import cn.obviza.obviza_app.entity.js.HotspotParam
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 切换城市之后加载城市热点信息函数
 */
suspend fun HomeFragment.loadCityHotspotBody(cityId: Int) {
    // 获取城市热点列表
    val allHotspotList = withContext(Dispatchers.IO) {
        hotspotViewModel.getAllHotspotList(cityId)
    }
    hotspotList = allHotspotList.toMutableList()
    // 设置热点数据到底部城市列表
    bottomCityListAdapter.setNewData(hotspotList)
    canSwitchHotspot = true
    if (hotspotList.isNotEmpty()) {
        hotspotRightBtn.visibility = View.VISIBLE
        hotspotLeftBtn.visibility = View.VISIBLE
        // With a non-empty list, the selection is reset to -1, which is not an index of any list.
        currentHotspot = -1
    }
    if (allHotspotList.isNotEmpty()) {
        // 如果有热点
        val hotspotParams = mutableListOf<HotspotParam>()
        for (hotspot in allHotspotList) {
            hotspotParams.add(
                HotspotParam(
                    hotspot.id,
                    "", hotspot.ath, hotspot.atv, hotspot.fov
                )
            )
        }
        // 添加切换热点
        val baseJsParam = BaseJsParam("ADD_HOTSPOT", hotspotParams)
        val json = GsonBuilder().create().toJson(baseJsParam)
        // NO_WRAP keeps the encoded text on one line, and the Base64 alphabet has no quote
        // character, so it fits inside the single-quoted callJs argument.
        val params = Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP)
        Log.d("Home", "add hotspot params: $params")
        homeWebview.evaluateJavascript(
            "javascript:callJs('$params')",
            ReceiveHtmlResultCallback
        )
    }
}
