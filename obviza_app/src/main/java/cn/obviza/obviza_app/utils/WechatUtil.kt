/*
 * Holds the WeChat SDK handle and runs the OAuth login round trip. regToWx must run first, because
 * it sets the lateinit wxApi that getWxApi and wechatAuth read. wechatAuth saves the callback and
 * a fresh random state, then sends the request. wechatAuthCallback passes on the code only for a
 * response that carries that same state.
 */
package cn.obviza.obviza_app.utils

import android.content.Context

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.security.SecureRandom

class WechatUtil {
    companion object {
        private const val APP_ID = "YOUR_WECHAT_APP_ID"
        const val AD_APP_ID = "YOUR_AD_APP_ID"

        //开屏 广告位 id
        const val SPLASH_AD_ID = "YOUR_SPLASH_AD_ID"

        //banner 广告位 id
        const val BANNER_AD_ID = "YOUR_BANNER_AD_ID"


        /**
         * Only one pending callback is kept, so each call to wechatAuth replaces the previous one.
         */
        private var onAuthCallback: (code: String) -> Unit = {}

        private val secureRandom = SecureRandom()

        /**
         * null means no login is pending, and any response is then ignored.
         */
        private var authState: String? = null

        private lateinit var wxApi: IWXAPI

        fun getWxApi(): IWXAPI {
            return wxApi
        }

        fun regToWx(context: Context) {
            //通过WXAPIFactory工厂，获取IWXAPI的实例
            wxApi = WXAPIFactory.createWXAPI(context, APP_ID, true)

            //将应用的appId注册到微信
            wxApi.registerApp(APP_ID)
        }

        /**
         * 微信授权
         */
        fun wechatAuth(callback: (code: String) -> Unit) {
            onAuthCallback = callback
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            val bytes = ByteArray(16)
            secureRandom.nextBytes(bytes)
            // 16 random bytes as two lowercase hex digits each give 32 characters, and the "r"
            // prefix makes a 33-character state.
            val state = "r" + bytes.joinToString("") { "%02x".format(it) }
            authState = state
            req.state = state
            wxApi.sendReq(req)
        }

        fun wechatAuthCallback(resp: SendAuth.Resp) {
            val expectedState = authState
            if (expectedState == null || resp.state != expectedState) {
                return
            }
            // The state is cleared before the callback, so a repeated response with the same state
            // is ignored.
            authState = null
            // A cancelled or denied login has no code and calls nothing back.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) onAuthCallback(resp.code)
        }


    }
}
