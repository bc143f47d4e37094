/*
 * Fetches panorama lists and single panorama details from the server, sends like requests, and
 * turns panoramas into FeaturesInfo items. Each list fetch runs an HttpUtil GET on
 * "/api/panoramic" and, when the code is 200, reads the "panoramic" array from the response data
 * with Gson. Results come back to the caller rather than through LiveData. The only LiveData here
 * is currentPanorama, which this class never writes.
 */
package cn.obviza.obviza_app.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import cn.obviza.obviza_app.entity.ApiResult
import cn.obviza.obviza_app.entity.BannerImage
import cn.obviza.obviza_app.entity.CommentLikeParam
import cn.obviza.obviza_app.entity.FeaturesInfo
import cn.obviza.obviza_app.entity.Panorama
import cn.obviza.obviza_app.enums.ClickTypeEnum
import cn.obviza.obviza_app.utils.HttpUtil

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class PanoramaViewModel : ViewModel(
) {
    /**
     * Created on first access and shared by everyone who observes this ViewModel.
     */
    val currentPanorama: MutableLiveData<Panorama> by lazy {
        MutableLiveData()
    }

    /**
     * Requests one page of 10 panoramas in category 1; any code other than 200 gives an empty
     * list.
     */
    fun getCityPanoramaList(pageNum: Int = 1): List<Panorama> {
        val params = listOf(
            Pair("pageNum", pageNum),
            Pair("pageSize", 10),
            Pair("categoryId", 1),
        )
        val ret = HttpUtil.get("/api/panoramic", params)
        if (ret.code == 200) {
            val listType = object : TypeToken<List<Panorama>>() {}.type
            val gson = GsonBuilder().create()
            // On success, data must be a JSON object with a "panoramic" member, because the
            // non-null assertion and asJsonObject throw otherwise.
            return gson.fromJson(ret.data!!.asJsonObject.get("panoramic"), listType)
        }
        return listOf()
    }

    fun getCityInfo(id: Int): ApiResult {
        return HttpUtil.get("/api/panoramicInfo?id=$id")
    }

    /**
     * Same request as getCityPanoramaList, but adds the ishot filter and asks for 15 per page.
     */
    fun getHotCityList(pageNum: Int = 1): List<Panorama> {
        val params = listOf(
            Pair("pageNum", pageNum),
            Pair("pageSize", 15),
            Pair("categoryId", 1),
            Pair("ishot", "1"),
        )
        val ret = HttpUtil.get("/api/panoramic", params)
        if (ret.code == 200) {
            val listType = object : TypeToken<List<Panorama>>() {}.type
            val gson = GsonBuilder().create()
            return gson.fromJson(ret.data!!.asJsonObject.get("panoramic"), listType)
        }
        return listOf()
    }

    /**
     * 点赞
     * @param linkId 点赞内容id
     * @param clickState 点赞状态
     * @return ApiResult
     */
    fun likePanorama(linkId:Int, clickState:String): ApiResult {
        // Tags the like with the PANORAMA click type so the shared endpoint can tell it apart from
        // other likes.
        val  param = CommentLikeParam(linkId, clickState, ClickTypeEnum.PANORAMA.code)
        return HttpUtil.post("/api/clickInfo", param)
    }

    /**
     * 全景图转Featuresinfo
     */
    fun panoramaToFeaturesInfo(startRank: Int, panoramaList: List<Panorama>): List<FeaturesInfo> {
        // Ranks run on from startRank, so startRank 11 with three panoramas gives the ranks 11, 12
        // and 13.
        var rank = startRank
        val featuresInfoList = mutableListOf<FeaturesInfo>()
        panoramaList.forEach {
            // The panorama id fills both id fields. The cover picture becomes the single banner
            // image, with id 0.
            featuresInfoList.add(FeaturesInfo(it.id, it.id, it.name, it.description, it.descriptionEn, it.likeNum,
                rank, it.isPraise, listOf(BannerImage(0, it.coverPicture)), true, it.nameEn, "1"))
            rank ++
        }
        return featuresInfoList
    }
}
