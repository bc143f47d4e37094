/*
 * Holds one panorama record: name and description texts with En variants, counters, cover and
 * qnUrl links, a BannerImage list and fx-prefixed fields; every parameter has a default.
 */
package cn.obviza.obviza_app.entity

class Panorama(var id: Int = 0,
               var name: String = "",
               var nameEn: String = "",
               var description: String = "",
               var descriptionEn: String = "",
               var coverPicture: String = "",
               var watchNum: Int = 0,
               var commentNum: Int = 0,
               var likeNum: Int = 0,
               var dateCreate: String = "",
               var qnUrl: String = "",
               var qnUrlEn: String = "",
               var isPraise: Int = 1,
               var file: List<BannerImage> = emptyList(),
               var fxImage: String = "",
               var fxTitle: String = "",
               var fxTitleEn: String = "",
               var fxDescription: String = "",
               var fxDescriptionEn: String = "",
               var fxUrl: String = "",
               var fxUrlEn: String = "",
               var dateUpdate: Long = 1587519003000){
}
