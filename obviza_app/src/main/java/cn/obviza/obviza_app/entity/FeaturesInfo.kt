/*
 * Feature record with default and English names and descriptions, praise count, rank and
 * BannerImage files; the JSON key isPraise is read into clickState.
 */
package cn.obviza.obviza_app.entity

import com.google.gson.annotations.SerializedName

class FeaturesInfo (
    var id: Int = 0,
    var linkId: Int = 0,
    var name: String = "",
    var description: String = "",
    var descriptionEn: String = "",
    var praise: Int = 0,
    var rank: Int = 0, //排名
    @SerializedName("isPraise")
    var clickState: Int = 1,
    var file: List<BannerImage> = emptyList(),
    var isCity: Boolean = false,
    var nameEn: String = "", //Name(英文)
    var source:String = "0"

)
