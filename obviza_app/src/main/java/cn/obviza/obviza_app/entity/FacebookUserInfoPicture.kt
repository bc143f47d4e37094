/*
 * Wraps nullable picture data, so check data before reading url.
 */
package cn.obviza.obviza_app.entity

class FacebookUserInfoPicture (
    var data: FacebookUserInfoData?
)
