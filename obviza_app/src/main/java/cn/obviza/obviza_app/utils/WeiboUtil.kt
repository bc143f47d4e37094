/*
 * Holds the Weibo app key, redirect address and scope for authorization, plus one shared nullable
 * SsoHandler that callers assign and read.
 */
package cn.obviza.obviza_app.utils

import com.sina.weibo.sdk.auth.sso.SsoHandler

class WeiboUtil {
    companion object {
        //微博平台申请的应用ID
        const val APP_KEY = "YOUR_WEIBO_APP_KEY"

        //应用的重定向地址
        const val REDIRECT_URL = "https://api.weibo.com/oauth2/default.html"
        const val SCOPE = ""

        /**
         * 微博授权类，提供登陆等功能
         */
        var mSsoHandler: SsoHandler? = null
    }
}
