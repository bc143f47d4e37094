/*
 * Receives WeChat SDK callbacks in a short-lived activity. Intents from onCreate or onNewIntent go
 * to the shared API from WechatUtil, which calls back onReq or onResp on this activity. Login
 * responses are passed to WechatUtil.wechatAuthCallback, and both callbacks finish the activity.
 */
package cn.obviza.obviza_app.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import cn.obviza.obviza_app.utils.WechatUtil

import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A false result means the SDK did not dispatch this intent, so the activity closes at
        // once rather than waiting for a callback.
        if (!WechatUtil.getWxApi().handleIntent(intent, this)) {
            finish()
        }
    }

    override fun onResp(resp: BaseResp) {
        //处理微信客户端的返回

        if (resp is SendAuth.Resp) {
            // Only SendAuth responses are forwarded; other response types are dropped, but the
            // activity still finishes below.
            WechatUtil.wechatAuthCallback(resp)
        }

        finish()

    }

    override fun onReq(req: BaseReq) {
        //微信主动发送信息, 唤起第三方应用
        Log.d("wechat", "===================wechat request $req")

        Toast.makeText(this , "onReq" , Toast.LENGTH_SHORT).show()
        finish()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Same check as in onCreate, for intents that reach an instance that is already running.
        if (!WechatUtil.getWxApi().handleIntent(intent, this)) {
            finish()
        }
        Log.d("wechat", "on handle intent >>>>>>>>")
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.d("wechat", "wechat activity destroy >>>>>>>>>>")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("wechat", "wechat result coming >>>>>>>>>>")
    }
}
