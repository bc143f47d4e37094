/*
 * Loads a city's hotspots and single hotspot details through HttpUtil and shares a clicked hotspot
 * via LiveData. getAllHotspotList converts a 200 response into a list and returns an empty list
 * otherwise; getHotspotInfo returns the raw ApiResult.
 */
package cn.obviza.obviza_app.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import cn.obviza.obviza_app.entity.ApiResult
import cn.obviza.obviza_app.entity.Hotspot
import cn.obviza.obviza_app.utils.HttpUtil
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class HotspotViewModel : ViewModel() {

    // fragment点击后的热点数据
    val clickedHotspot: MutableLiveData<Hotspot> by lazy {
        MutableLiveData<Hotspot>()
    }

    // 获取所有热点数据
    fun getAllHotspotList(cityId: Int): List<Hotspot> {
        val httpResult = HttpUtil.get("/api/data/getHotspot?customsId=$cityId")
        if (httpResult.code == 200) {
            val type = object : TypeToken<List<Hotspot>>() {}.type
            val gson = GsonBuilder().create()
            // The !! throws if a 200 response carries null data, rather than returning an empty
            // list.
            return gson.fromJson(httpResult.data!!, type)
        }
        return listOf()

    }

    // 获取单个热点信息
    fun getHotspotInfo(id: Int): ApiResult {
        return HttpUtil.get("/api/data/getHotspotInfo?id=$id")
    }


}
