/*
 * Hosts the app's fragment container and sets up app-wide services before any screen appears.
 * attachBaseContext runs first and picks the UI locale, recording whether it is Chinese. onCreate
 * then chooses WeChat registration or mobile ads from a saved preference, draws the window under a
 * transparent status bar, places HomeFragment and gives the fragment manager to NavigatorUtil.
 * initFuel points HTTP calls at the API and installs a callback that, on an unauthorised response,
 * sends the user to login and wipes the stored user and token.
 */
package cn.obviza.obviza_app

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.LocaleList
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import cn.obviza.obviza_app.entity.UserInfo
import cn.obviza.obviza_app.model.SystemViewModel
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.ui.HomeFragment
import cn.obviza.obviza_app.utils.HttpUtil
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import cn.obviza.obviza_app.utils.WechatUtil
import cn.obviza.obviza_app.utils.WeiboUtil
import com.github.kittinunf.fuel.core.FuelManager
import com.google.android.gms.ads.MobileAds
import com.google.gson.GsonBuilder
import java.util.Locale

class MainActivity : AppCompatActivity() {

    private lateinit var userInfoViewModel: UserInfoViewModel
    private lateinit var systemViewModel: SystemViewModel
    private val preferences: SharedPreferencesUtils by lazy { SharedPreferencesUtils(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        if (preferences.getZhVersion()) {
            // Posting runs WeChat registration on the main thread after onCreate returns; when the
            // zh-version preference is off, mobile ads are initialised instead and WeChat is
            // skipped.
            Handler().post { WechatUtil.regToWx(this@MainActivity) }
        } else {
            MobileAds.initialize(this) {}
        }

        userInfoViewModel = ViewModelProvider(this).get(UserInfoViewModel::class.java)
        systemViewModel = ViewModelProvider(this).get(SystemViewModel::class.java)

        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.setBackgroundDrawableResource(android.R.color.white)

        // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets content draw beneath the status bar, and the
        // next two lines make that bar transparent so the white background shows through.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT

        // On recreation the fragment manager restores HomeFragment itself, so adding it again
        // would duplicate it. NavigatorUtil is told about the restore with the true flag. Fuel is
        // set up on every create: a restored process has none of it.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(R.id.nav_container, HomeFragment.newInstance(), "home_fragment")
                .commitAllowingStateLoss()
            NavigatorUtil.init(supportFragmentManager)
        } else {
            NavigatorUtil.init(supportFragmentManager, true)
        }
        initFuel()

        // restore userinfo
        preferences.getUserInfo()?.let {
            // For this activity the provider returns the same instance as userInfoViewModel; the
            // stored JSON is parsed with Gson into UserInfo and posted so observers start with the
            // signed-in user.
            ViewModelProvider(this).get(UserInfoViewModel::class.java)
                .userInfo.postValue(GsonBuilder().create().fromJson(it, UserInfo::class.java))
        }
    }

    private fun initFuel() {
        // The obviza.api system property overrides the base path, otherwise the built-in default
        // is used; a stored token is passed to HttpUtil so requests after a restart carry it.
        FuelManager.instance.basePath = System.getProperty("obviza.api", "https://api.app.example")
        preferences.getAppToken()?.let { HttpUtil.updateToken(it) }
        // Steps run in order: raise the unauthorised flag, open login, clear the user and token
        // from the view model and preferences, toast, then lower the flag.
        HttpUtil.registerUnAuthCallback {
            userInfoViewModel.unAuthFlag.postValue(true)
            NavigatorUtil.instance().unAuthGoLogin()
            userInfoViewModel.userInfo.postValue(null)
            preferences.setUserInfo(null)
            preferences.setAppToken(null)

            // show tips on the main thread; the request's own thread goes on
            runOnUiThread {
                Toast.makeText(
                    this@MainActivity,
                    resources.getString(R.string.auth_token_invalid),
                    Toast.LENGTH_SHORT
                ).show()
            }
            userInfoViewModel.unAuthFlag.postValue(false)
        }
    }

    override fun onDestroy() {
        // The unauthorised callback holds this activity, which is let go once destroyed.
        HttpUtil.registerUnAuthCallback { }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // weibo auth async
        WeiboUtil.mSsoHandler?.authorizeCallBack(requestCode, resultCode, data)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Chooses the locale before resources load. A stored value other than auto is applied as
        // is: zh gives CN true, en gives CN false. With auto, a first device locale that is not
        // Chinese, such as fr, forces Locale.US and CN false; a Chinese first locale or an empty
        // list keeps the device configuration and sets CN true.
        val defaultLocale = LocaleList.getDefault()
        val sp = SharedPreferencesUtils(newBase!!)
        if (sp.getLocale() != "auto") {
            val locale = Locale(sp.getLocale()!!)
            val configuration = newBase.resources.configuration
            configuration.setLocale(locale)
            sp.setCN(locale.language == Locale.CHINESE.language)
            super.attachBaseContext(newBase.createConfigurationContext(configuration))
            return
        } else {
            if (!defaultLocale.isEmpty) {
                if (defaultLocale[0].language != Locale.CHINESE.language) {
                    val configuration = newBase.resources.configuration
                    configuration.setLocale(Locale.US)
                    sp.setCN(false)
                    super.attachBaseContext(newBase.createConfigurationContext(configuration))
                    return
                }
            }
        }
        sp.setCN(true)
        super.attachBaseContext(newBase)
    }
}
