/*
 * Fetches and submits city feature data through HttpUtil. The two list getters turn a 200
 * response's data into typed lists with Gson and return an empty list for any other code, so
 * callers cannot tell failure from no data. likeFeature posts a click with type FEATURES, and
 * addRank numbers a loaded list in place.
 */
package cn.obviza.obviza_app.model

import android.util.Log
import androidx.lifecycle.ViewModel
import cn.obviza.obviza_app.entity.ApiResult
import cn.obviza.obviza_app.entity.CommentLikeParam
import cn.obviza.obviza_app.entity.Features
import cn.obviza.obviza_app.entity.FeaturesInfo
import cn.obviza.obviza_app.entity.FeaturesType
import cn.obviza.obviza_app.enums.ClickTypeEnum
import cn.obviza.obviza_app.utils.HttpUtil
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

class FeaturesViewModel : ViewModel() {
    private val logTag = "FeaturesViewModel"

    fun submitForm(features: Features): ApiResult {
        return HttpUtil.post("/api/data/saveFeature", features)
    }

    // 获取特色类型
    fun getFeaturesType(cityId: Int): List<FeaturesType> {
        // cityId goes into the query string as customsId; a non-200 code falls through to an empty
        // list.
        val httpResult = HttpUtil.get("/api/data/getFeature?customsId=$cityId")
        if (httpResult.code == 200) {
            val type = object : TypeToken<List<FeaturesType>>() {}.type
            return GsonBuilder().create().fromJson(httpResult.data, type)
        }
        return listOf()
    }

    // 获取特色信息
    fun getFeatures(linkId: Int, page: Int): List<FeaturesInfo> {
        // The page size is fixed at 15; only linkId and the page number vary.
        val list = listOf(
            "linkId" to linkId,
            "pageNum" to page,
            "pageSize" to 15
        )
        val httpResult = HttpUtil.get("/api/data/getFeatureInfo", list)
        if (httpResult.code == 200) {
            val type = object : TypeToken<List<FeaturesInfo>>() {}.type
            return GsonBuilder().create().fromJson(httpResult.data, type)
        }
        return listOf()
    }

    fun likeFeature(linkId: Int, clickState: String): ApiResult {
        val commentParams = CommentLikeParam(linkId, clickState, ClickTypeEnum.FEATURES.code)
        // The request body is logged as JSON before posting.
        Log.d("Features", "params: " + GsonBuilder().create().toJson(commentParams))
        return HttpUtil.post("/api/clickInfo", commentParams)
    }

    /**
     * Numbers items consecutively in list order, mutating them; startRank 16 over three items
     * gives 16, 17, 18.
     */
    fun addRank(featuresList: List<FeaturesInfo>, startRank: Int) {
        var rank = startRank
        for (info in featuresList) {
            info.rank = rank
            rank++
        }
    }


}
