/*
 * Picture size in pixels, silhouette flag and image URL.
 */
package cn.obviza.obviza_app.entity

class FacebookUserInfoData (
    var height: Int,
    var is_silhouette: Boolean,
    var url: String,
    var width: Int
)
