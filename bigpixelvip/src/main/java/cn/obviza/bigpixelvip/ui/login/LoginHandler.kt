/*
 * Runs social sign-in through ShareSDK and hands the resulting profile to LoginViewModel.
 * loginCheck is the entry point: it requires the view model's agreePolicy flag to be true, asks
 * the user to agree in a dialog when it is not, and then calls login. login picks a platform by
 * type, attaches a listener and asks for the user profile. When that completes, the listener turns
 * the platform's result map into a User with parseWechatData or parseQQData and sends a
 * LoginRequest to the view model. Errors and cancellation post a toast message instead.
 */
package cn.obviza.bigpixelvip.ui.login

import android.util.Log
import android.view.View
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.data.model.LoginRequest
import cn.obviza.bigpixelvip.data.model.User
import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.PlatformDb
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import javax.inject.Inject

class LoginHandler @Inject constructor() {
    companion object {
        const val TAG = "LoginHandler"
    }


    /**
     * type selects the platform, 1 for WeChat and 2 for QQ, and the same value later picks which
     * parser reads the result.
     */
    fun loginCheck(view: View, loginViewModel: LoginViewModel, type: Int) {
        if (loginViewModel.agreePolicy.value != true) {
            MaterialAlertDialogBuilder(view.context)
                .setTitle(view.context.getString(R.string.login_dialog_error_title))
                .setMessage(view.context.getString(R.string.login_tips_desc_read_confirm))
                .setPositiveButton(view.context.getString(R.string.privacy_agree)) { _, _ ->
                    loginViewModel.agreePolicy.value = true
                    // agreePolicy is set before login, so later calls skip the dialog; the
                    // negative button leaves the flag false and no login starts.
                    login(view, loginViewModel, type)
                }
                .setNegativeButton(view.context.getString(R.string.privacy_refuse)) { _, _ ->
                }.show()
        } else {
            login(view, loginViewModel, type)
        }
    }

    private fun login(view: View, loginViewModel: LoginViewModel, type: Int) {
        Log.d(TAG, "$type login called")
        val platform = when (type) {
            1 -> ShareSDK.getPlatform(Wechat.NAME)
            2 -> ShareSDK.getPlatform(QQ.NAME)
            else -> {
                ShareSDK.getPlatform("")
            }
        }
        // The listener is attached before showUser is called, so the callbacks for that request
        // have a receiver; it captures type, view and loginViewModel.
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, action: Int, result: HashMap<String, Any>?) {
                println(result)
                println(platform?.db?.exportData())
                result?.run {
                    var user: User?=null
                    if (type == 1) {
                        // Wechat
                        user = parseWechatData(result)
                    } else if (type == 2) {
                        // QQ's openId comes from the platform's PlatformDb rather than from the
                        // result map, so a null platform leaves user null and no login request is
                        // sent.
                        platform?.run {
                            user = parseQQData(result, db)
                        }
                    }
                    // Only a parsed user produces a LoginRequest; a type other than 1 or 2 sends
                    // nothing.
                    user?.let { LoginRequest(user = it) }?.let { loginViewModel.login(it) }
                }
            }

            override fun onError(platform: Platform?, action: Int, throwable: Throwable?) {
                println(platform?.db?.exportData())
                println(throwable)
                // postValue can be called from any thread, unlike assigning value directly.
                loginViewModel.toastMessage.postValue(view.context.getString(R.string.login_error_message))
            }

            override fun onCancel(platform: Platform?, action: Int) {
                loginViewModel.toastMessage.postValue(view.context.getString(R.string.login_cancel_login))
            }
        }
        // The outcome arrives only through the listener above, not as a return value.
        platform.showUser(null)
    }

    fun parseQQData(result: HashMap<String, Any>, db: PlatformDb): User {
        // The gender text is compared with two fixed strings: the first gives 1, the second gives
        // 2, and anything else, including a missing key, gives 0.
        val sex = if (result["gender"] == "男") 1 else if (result["gender"] == "女") 2 else 0

        return User(
            id = "0",
            name = result["nickname"].toString(),
            avatar = result.getOrDefault("figureurl_qq", "").toString(),
            platform = 2,
            openId = db.userId,
            sex = sex
        )
    }

    fun parseWechatData(result: HashMap<String, Any>): User {
        // A sex value that is missing or not an Int falls back to 0, so a Long 1 or a String "1"
        // both become 0.
        val sex = result.getOrDefault("sex", 0) as? Int ?: 0
        return User(
            id = "0",
            name = result["nickname"].toString(),
            avatar = result.getOrDefault("headimgurl", "").toString(),
            platform = 1,
            openId = result.getOrDefault("openid", "").toString(),
            sex = sex
        )
    }
}
