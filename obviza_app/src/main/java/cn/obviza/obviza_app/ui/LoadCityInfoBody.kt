/*
 * Fetches a city's info on the IO dispatcher. On code 200 it parses the "panoramic" object into a
 * Panorama and posts it as the current panorama.
 */
package cn.obviza.obviza_app.ui

import cn.obviza.obviza_app.entity.Panorama
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun HomeFragment.loadCityInfoBody(cityId: Int) {
    val cityInfo = withContext(Dispatchers.IO) {
        panoramaViewModel.getCityInfo(cityId)
    }
    if (cityInfo.code == 200) {
        val gson = GsonBuilder().create()
        val panorama =
            gson.fromJson(cityInfo.data!!.asJsonObject.get("panoramic"), Panorama::class.java)
        panoramaViewModel.currentPanorama.postValue(panorama)
    }
}
