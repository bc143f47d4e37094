/*
 * Hosts a bundled web page in a WebView inside a navigation drawer and connects it to state held
 * in MainViewModel. The page sends JSON to JsObject.callApp, and the recognized methods post to
 * panoShow or lockedPano. When panoShow turns false, the activity sends BACK_TO_LIST back through
 * callJs. The drawer header follows the user LiveData, which is seeded from preferences at startup
 * and saved back on every change. Logout clears the token and the user. onCreate builds the
 * binding before setupWebView, initDataListener and initDrawer run, because each of them reads its
 * views.
 */
package cn.obviza.bigpixelvip

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.activity.viewModels
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.findNavController

import cn.obviza.bigpixelvip.data.model.CityLoadedParam
import cn.obviza.bigpixelvip.data.model.JSParam
import cn.obviza.bigpixelvip.data.model.LockedPano
import cn.obviza.bigpixelvip.databinding.ActivityMainBinding
import cn.obviza.bigpixelvip.utils.GlideApp
import cn.obviza.bigpixelvip.utils.SharedPreferencesUtils
import cn.obviza.bigpixelvip.utils.rxhttp.RxHttpConfig

import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.GsonBuilder

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    companion object {
        const val TAG = "MainActivity"
    }

    /**
     * Created on first use, which is initTools inside onCreate, when applicationContext is already
     * available.
     */
    private val preferences by lazy {
        SharedPreferencesUtils(applicationContext)
    }

    private val mainViewModel: MainViewModel by viewModels()

    private lateinit var dataBinding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSystemBar()
        // The lambda registered here reads the token from preferences each time it is invoked, so
        // an empty token written by logout is returned from then on.
        initTools()
        dataBinding = ActivityMainBinding.inflate(layoutInflater)
        dataBinding.mainViewModel = mainViewModel
        // With a lifecycle owner set, LiveData bound in the layout updates its views.
        dataBinding.lifecycleOwner = this
        setContentView(dataBinding.root)
        setupWebView()
        initDataListener()
        initDrawer()
        // Once the activity is started, this value reaches the user observer in initDrawer, which
        // fills the header and writes the same user back to preferences.
        mainViewModel.user.value = preferences.getUser()
    }

    private fun initDataListener() {
        // Only false acts here: it tells the page to go back to its list. The true posted by
        // CITY_LOADED changes nothing in this observer.
        mainViewModel.panoShow.observe(this) {
            if (!it) {
                backToList()
            }
        }
        // The drawer can be swiped open only while the web view is marked visible; false or no
        // value keeps it locked closed.
        mainViewModel.webViewVisible.observe(this) { show ->
            dataBinding.homeDrawer.setDrawerLockMode(if (show) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        dataBinding.homeWebView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
        }
        // The page reaches callApp as window.obviza.callApp(json).
        dataBinding.homeWebView.addJavascriptInterface(JsObject(), "obviza")
        dataBinding.homeWebView.webChromeClient = WebChromeClient()
        dataBinding.homeWebView.webViewClient = webViewClient()
        dataBinding.homeWebView.loadUrl("file:///android_asset/web/index.html")
    }

    private fun webViewClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
            }
        }
    }

    private fun backToList() {
        val gson = GsonBuilder().create()
        val param = JSParam("BACK_TO_LIST")
        val json = gson.toJson(param)
        // The JSON is wrapped in single quotes, so the page's callJs receives it as a string. The
        // callback only logs what the script returned.
        dataBinding.homeWebView.evaluateJavascript("javascript:callJs(\'${json}\')") {
            Log.d("HomeWebView", "back to list : $it")
        }
    }

    inner class JsObject {

        private val gson = GsonBuilder().create()

        /**
         * WebView invokes this on its own background thread, not the main thread, which is why
         * every update below uses postValue.
         */
        @JavascriptInterface
        fun callApp(params: String) {
            val param = gson.fromJson(params, JSParam::class.java)
            // SYNC_VIEW_TO_SERVER is left out of the log. Like any method the when does not list,
            // it then has no effect.
            if (param.method != "SYNC_VIEW_TO_SERVER")
                Log.d(TAG, "收到js调用，参数：$params")
            when (param.method) {
                "CITY_LOADED" -> {
                    // A message without data returns here, so nothing is posted.
                    val data = param.data ?: return
                    val city = gson.fromJson(data, CityLoadedParam::class.java)
                    Log.d(TAG, "open city: ${ city.id }")
                    // The parsed city is only logged; the activity reacts only to panoShow
                    // becoming true.
                    mainViewModel.panoShow.postValue(true)
                }
                "LOCKED_CITY_CLICKED" -> {
                    val data = param.data ?: return
                    val item = gson.fromJson(data, LockedPano::class.java)
                    Log.d(TAG, "locked city: ${ item.id }")
                    mainViewModel.lockedPano.postValue(item)
                }
            }
        }
    }

    private fun initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        window.statusBarColor = Color.TRANSPARENT
        // isNight is true only when uiMode equals exactly night-yes combined with the normal type.
        // Any other combination of bits gives false, and the status bar then uses dark icons.
        val isNight = applicationContext.resources.configuration.uiMode == (Configuration.UI_MODE_NIGHT_YES or Configuration.UI_MODE_TYPE_NORMAL)
        setLightStatusBar(isNight)
    }

    private fun setLightStatusBar(isNight: Boolean) {
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        insetsController.isAppearanceLightStatusBars = !isNight
    }

    private fun initTools() {
        RxHttpConfig.initRxHttp {
            // If no token is stored, the provider returns an empty string.
            preferences.getAuthToken() ?: ""
        }
    }

    private fun initDrawer() {
        val toggle = ActionBarDrawerToggle(
            this, dataBinding.homeDrawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        dataBinding.homeDrawer.addDrawerListener(toggle)
        // Brings the toggle's indicator in line with the drawer's current open or closed state.
        toggle.syncState()

        mainViewModel.openDrawer.observe(this) {
            if (it) {
                dataBinding.homeDrawer.openDrawer(GravityCompat.START)
            } else {
                dataBinding.homeDrawer.closeDrawers()
            }
        }

        // A null tint lets the menu icons keep their own colors.
        dataBinding.navView.itemIconTintList = null
        val header = dataBinding.navView.getHeaderView(0)
        val avatar = header.findViewById<ShapeableImageView>(R.id.nav_user_avatar)
        val name = header.findViewById<TextView>(R.id.nav_user_name)
        // A user loads the avatar, with a placeholder, and shows the name. Null shows the default
        // avatar and nickname. Each value, including null after logout, is persisted through
        // setUser.
        mainViewModel.user.observe(this) { user ->
            user?.let {
                GlideApp.with(this).load(it.avatar).placeholder(R.drawable.ic_avatar).into(avatar)
                name.text = it.name
            }
            if (user == null) {
                avatar.setImageResource(R.drawable.ic_avatar)
                name.text = getString(R.string.default_nickname)
            }
            preferences.setUser(user)
        }
        avatar.setOnClickListener {
            navigateToProfile()
        }
        dataBinding.navView.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.nav_profile -> navigateToProfile()
                R.id.nav_setting -> {
                    findNavController(R.id.nav_host_fragment).navigate(R.id.action_homeFragment_to_aboutFragment)
                }
                R.id.nav_exit -> {
                    logout()
                }
            }
            // Runs after every selection, including ids not listed. Returning true marks the item
            // as handled.
            closeDrawerDelay()
            true
        }
    }

    private fun navigateToProfile() {
        // With no user loaded, the profile entry leads to login instead.
        if (mainViewModel.user.value == null) {
            findNavController(R.id.nav_host_fragment).navigate(R.id.action_homeFragment_to_loginFragment)
        } else {
            findNavController(R.id.nav_host_fragment).navigate(R.id.action_homeFragment_to_profileFragment)
        }
    }

    private fun logout() {
        // The empty token is what the RxHttp provider returns from now on. Setting user to null
        // resets the header and saves null through the user observer.
        preferences.setAuthToken("")
        mainViewModel.user.value = null
    }

    private fun closeDrawerDelay() {
        // Closes the drawer 400 ms after an item is chosen, on the main thread that owns the views.
        dataBinding.homeDrawer.postDelayed({
            dataBinding.homeDrawer.closeDrawers()
        }, 400)
    }
}
