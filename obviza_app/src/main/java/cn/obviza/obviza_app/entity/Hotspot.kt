/*
 * Holds one hotspot's texts, counters, view values and a BannerImage list; every parameter has a
 * default, so it can be built empty.
 */
package cn.obviza.obviza_app.entity

class Hotspot(var id: Int = 0,
                   var name: String = "",
                   var nameEn: String = "",
                   var description: String = "",
                   var descriptionEn: String = "",
                   var praise: Int = 0,
                   var commentCount: Int = 0,
                   var ath: String = "0",
                   var atv: String = "0",
                   var fov: String = "0",
                   var file: List<BannerImage> = ArrayList(),
                   var selected: Boolean = false)
