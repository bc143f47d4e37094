/*
 * Hosts the panorama page in a WebView and links it to the home screen's menus, drawer, hotspot
 * list and ads. Panorama changes observed from the shared PanoramaViewModel send SWITCH_CITY to
 * the page. The page answers through JsObject.callApp: CITY_LOADED sets currentId, fetches city
 * info and hotspots, and shows the guide layer and banner. Fields such as canSwitchHotspot,
 * isShowCity, isShowMenu and guideLayerShow are shared state that gate clicks and back presses. At
 * startup, either a splash interstitial or a 3-second timeout hides the loading cover and starts
 * the page's audio.
 */
package cn.obviza.obviza_app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.HomeBottomCityListAdapter
import cn.obviza.obviza_app.entity.Hotspot
import cn.obviza.obviza_app.entity.Panorama
import cn.obviza.obviza_app.entity.UserInfo
import cn.obviza.obviza_app.entity.js.BaseAppParam
import cn.obviza.obviza_app.entity.js.BaseJsParam
import cn.obviza.obviza_app.entity.js.CitySwitchParam
import cn.obviza.obviza_app.entity.js.FovSwitchParam
import cn.obviza.obviza_app.entity.js.HotspotClickParam
import cn.obviza.obviza_app.entity.js.ShowOrHideHotspot
import cn.obviza.obviza_app.enums.CommentTypeEnum
import cn.obviza.obviza_app.enums.LoginTypeEnum
import cn.obviza.obviza_app.enums.ZoomEnums
import cn.obviza.obviza_app.model.HotspotViewModel
import cn.obviza.obviza_app.model.PanoramaViewModel
import cn.obviza.obviza_app.model.SystemViewModel
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.ui.dialog.AttractionsDetailBottomInfoDialog
import cn.obviza.obviza_app.ui.dialog.ShareBottomDialog
import cn.obviza.obviza_app.utils.HttpUtil
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils

import com.bumptech.glide.Glide
import com.facebook.login.LoginManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.navigation.NavigationView
import com.google.gson.GsonBuilder
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar

import kotlinx.coroutines.launch

/**
 * Home screen built around the panorama WebView. Native code sends commands to the page through
 * callJs with a Base64 JSON BaseJsParam, and the page answers through the "obviza" object's
 * callApp.
 */
class HomeFragment : Fragment() {
    /**
     * Every command to the page goes through evaluateJavascript on this view, so it must be
     * assigned in onCreateView before onPause, onResume or any callJs helper runs.
     */
    internal lateinit var homeWebview: WebView
    /**
     * Loading cover shown during the splash ad. Its GONE state is read in onResume and
     * onPageFinished as the sign that startup has finished.
     */
    private lateinit var loadView: View
    /**
     * Assigned by either createStartAd or createInterstitialAd in onCreateView. showInterstitialAd
     * and the ad listeners assume one of them has run.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Starts false, so the first backToList only sets it. Every later return to the list shows an
     * interstitial.
     */
    private var isShowBackAD = false
    /**
     * Created on first access with context!!, so that access must happen while attached; the first
     * use is in onCreate.
     */
    internal val preferences by lazy { SharedPreferencesUtils(context!!) }
    /**
     * True when startupFlag was false on creation, which is the splash-ad path; onPageFinished
     * uses it to keep audio paused under the ad.
     */
    private var willShowAd = true
    /**
     * Gate for the city buttons, the arrows, share and backToList. watchToHotspot clears it before
     * sending a camera move.
     */
    internal var canSwitchHotspot = false
    /**
     * While true, the back callback ignores presses entirely, so the guide layer can only be
     * dismissed by its own click listener.
     */
    internal var guideLayerShow = false
    /**
     * The banner is requested only once; later calls to switchBannerAd resume the existing AdView
     * instead of loading again.
     */
    private var adLoaded = false
    /**
     * The click handlers index this list with adapter positions, so it must hold the same hotspots
     * in the same order as bottomCityListAdapter.
     */
    internal var hotspotList: MutableList<Hotspot> = ArrayList()
    /**
     * -1 means no hotspot is selected; any other value is an index into hotspotList whose item has
     * selected set to true.
     */
    internal var currentHotspot = -1

    private lateinit var avatarView: ImageView
    private lateinit var nicknameView: TextView
    private lateinit var drawer: DrawerLayout
    private lateinit var bottomMenuView: View
    private lateinit var rightMenuView: View
    private lateinit var topMenuView: View
    /**
     * Whether the top, right and bottom menus are visible. It is flipped by showOrHideMenuForClick
     * and forced back to false when leaving a city.
     */
    private var isShowMenu = false
    /**
     * True from CITY_LOADED until backToList. The back callback uses it to choose between
     * returning to the list and finishing the activity.
     */
    private var isShowCity = false

    /**
     * Scoped to the activity so other screens share the current panorama; hotspotViewModel and
     * systemViewModel below are scoped to this fragment only.
     */
    internal lateinit var panoramaViewModel: PanoramaViewModel
    private lateinit var systemViewModel: SystemViewModel
    private lateinit var userInfoViewModel: UserInfoViewModel
    internal lateinit var hotspotViewModel: HotspotViewModel
    /**
     * -1 means no city is open. It is set both by updatePanorama and by the page's CITY_LOADED
     * message.
     */
    internal var currentId = -1
    private lateinit var bottomCityListRecycler: RecyclerView
    internal lateinit var bottomCityListAdapter: HomeBottomCityListAdapter
    internal lateinit var hotspotLeftBtn: View
    internal lateinit var hotspotRightBtn: View
    internal lateinit var guideLayer: View

    companion object {
        const val TAG = "home_fragment"

        @JvmStatic
        fun newInstance() =
            HomeFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Static switch that enables remote debugging for every WebView in the process, not just
        // this one.
        WebView.setWebContentsDebuggingEnabled(true)

        // Read before onCreateView clears the flag, so willShowAd reflects whether this launch
        // takes the splash-ad path.
        willShowAd = !preferences.startupFlag

        userInfoViewModel = ViewModelProvider(requireActivity()).get(UserInfoViewModel::class.java)
        panoramaViewModel = ViewModelProvider(requireActivity()).get(PanoramaViewModel::class.java)
        hotspotViewModel = ViewModelProvider(this).get(HotspotViewModel::class.java)
        systemViewModel = ViewModelProvider(this).get(SystemViewModel::class.java)

        // Runs on login, profile change and logout. It refreshes the drawer, persists the user as
        // JSON and, if a city is open, fetches its info again under the new user.
        userInfoViewModel.userInfo.observe(this, Observer<UserInfo?> {
            updateDrawer()
            preferences.userInfo = GsonBuilder().create().toJson(it)
            if (currentId != -1) {
                loadCityInfo(currentId)
            }
        })

        // A hotspot chosen elsewhere through the fragment's HotspotViewModel moves the camera
        // exactly as an arrow or list click does.
        hotspotViewModel.clickedHotspot.observe(this, Observer {
            watchToHotspot(it)
        })

        panoramaViewModel.currentPanorama.observe(this, Observer {
            updatePanorama(it)
        })

        // Back order: an open drawer closes first; then the guide layer swallows the press; then
        // an open city returns to the list; otherwise the activity finishes. The callback is
        // always enabled, so default back handling never runs.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawers()
                } else {
                    if (!guideLayerShow) {
                        if (isShowCity) {
                            backToList()
                        } else {
                            this@HomeFragment.activity?.finish()
                        }
                    }
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Lays the content out under the status bar and requests dark status-bar icons.
        activity!!.window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        val view = inflater.inflate(R.layout.fragment_home, container, false)

        loadView = view.findViewById(R.id.home_load_frame)
        // startupFlag false takes the splash-ad path with the cover shown. Otherwise the cover is
        // hidden, the flag is cleared and an interstitial is preloaded, so the next creation takes
        // the splash path.
        if (!preferences.startupFlag) {
            createStartAd()
        } else {
            preferences.startupFlag = false
            loadView.visibility = View.GONE
            createInterstitialAd()
        }

        homeWebview = view.findViewById(R.id.home_webview)
        homeWebview.settings.javaScriptEnabled = true
        // Lets the page start media without a tap inside it, so audio can begin from native
        // PLAY_AUDIO commands.
        homeWebview.settings.mediaPlaybackRequiresUserGesture = false
        homeWebview.settings.domStorageEnabled = true
        homeWebview.webChromeClient = WebChromeClient()
        homeWebview.webViewClient = createWebClient()
        // callApp on this object is invoked from a WebView background thread, not the main thread.
        homeWebview.addJavascriptInterface(JsObject(), "obviza")
        val langStr = if (preferences.isCN) "zh-CN" else "en-US"
        // The page is a bundled asset, and it receives the interface language as a query
        // parameter.
        homeWebview.loadUrl("file:///android_asset/web/index.html?language=$langStr")

        initDrawer(view)
        initSeekbar(view)

        // The heart icon and its count both toggle the like.
        view.findViewById<View>(R.id.home_heart).setOnClickListener {
            likeCity()
        }

        view.findViewById<View>(R.id.home_heart_size).setOnClickListener {
            likeCity()
        }

        // Only opens while a city is loaded and no camera move is in progress; the text label
        // below repeats the same check.
        view.findViewById<View>(R.id.home_city_features).setOnClickListener {
            if (currentId != -1 && canSwitchHotspot) {
                NavigatorUtil.instance().goWithDefaultAnimate(
                    "home_fragment",
                    "city_feature_fragment",
                    CityFeaturesFragment.newInstance(currentId)
                )
            }
        }

        view.findViewById<View>(R.id.home_city_features_text).setOnClickListener {
            if (currentId != -1 && canSwitchHotspot) {
                NavigatorUtil.instance().goWithDefaultAnimate(
                    "home_fragment",
                    "city_feature_fragment",
                    CityFeaturesFragment.newInstance(currentId)
                )
            }
        }

        // Opens the comment sheet for the current panorama id, under the same gate as the features
        // entry.
        view.findViewById<View>(R.id.home_comments).setOnClickListener {
            if (currentId != -1 && canSwitchHotspot) {
                CommentsDialogFragment2.newInstance(currentId, CommentTypeEnum.PANORAMA.code)
                    .show(childFragmentManager, "comment_dialog_fragment")
            }
        }

        view.findViewById<View>(R.id.home_comments_size).setOnClickListener {
            if (currentId != -1 && canSwitchHotspot) {
                CommentsDialogFragment2.newInstance(currentId, CommentTypeEnum.PANORAMA.code)
                    .show(childFragmentManager, "comment_dialog_fragment")
            }
        }

        // The current panorama is serialized to JSON and handed to the share sheet; nothing
        // happens if none is set or a move is in progress.
        view.findViewById<ImageView>(R.id.home_share).also {
            it.setOnClickListener {
                panoramaViewModel.currentPanorama.value?.also { p ->
                    if (canSwitchHotspot) {
                        val panoJson = GsonBuilder().create().toJson(p)
                        ShareBottomDialog.newInstance(panoJson).show(childFragmentManager, "share_bottom_dialog")
                    }
                }
            }
        }

        view.findViewById<ImageView>(R.id.home_hot_city).also {
            it.setOnClickListener {
                if (canSwitchHotspot) {
                    NavigatorUtil.instance()
                        .goWithDefaultAnimate("home_fragment", "hot_city_fragment", HotCityFragment.newInstance())
                }
            }
        }

        view.findViewById<ImageView>(R.id.home_back_button).also {
            it.setOnClickListener {
                backToList()
            }
        }

        guideLayer = view.findViewById(R.id.home_guide_layer)
        // GuideLayerClickListener is given this fragment so it can act on the guide layer's
        // internal state when tapped.
        guideLayer.setOnClickListener(GuideLayerClickListener(this))

        topMenuView = view.findViewById(R.id.home_content_container)
        rightMenuView = view.findViewById(R.id.home_right_menu)
        bottomMenuView = view.findViewById(R.id.home_bottom_list)

        hotspotLeftBtn = view.findViewById(R.id.home_hotspot_left)
        hotspotRightBtn = view.findViewById(R.id.home_hotspot_right)
        // Needs hotspotLeftBtn and hotspotRightBtn assigned above, and bottomCityListRecycler,
        // which initBottomCityList sets before any click can fire.
        bindLeftRightButtonEvent()

        initBottomCityList(view)

        return view
    }

    override fun onPause() {
        // Pauses the page's audio whenever the fragment pauses.
        audioControl()
        super.onPause()
    }

    override fun onResume() {
        // Audio resumes only when the startup cover is gone, so returning to the app during the
        // splash ad keeps it silent.
        if (isVisible && loadView.visibility == View.GONE) {
            audioControl(true)
        }
        super.onResume()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding the fragment pauses audio and showing it plays again; unlike onResume, the
        // startup cover is not checked.
        audioControl(!hidden)
    }

    /**
     * Both arrows wrap around. With 4 hotspots, left from 0 goes to -1 and then 3, and right from
     * 3 goes to 4 and then 0. From -1, left lands on 3 and right on 0.
     */
    private fun bindLeftRightButtonEvent() {
        hotspotLeftBtn.setOnClickListener {
            if (canSwitchHotspot && !hotspotList.isNullOrEmpty()) {
                // Clears the old selection and redraws its row before the index moves.
                if (currentHotspot != -1) {
                    hotspotList[currentHotspot].selected = false
                    bottomCityListAdapter.notifyItemChanged(currentHotspot)
                }
                currentHotspot--
                if (currentHotspot < 0) {
                    currentHotspot = hotspotList.size - 1
                }
                // Sends the camera move, which clears canSwitchHotspot and blocks further arrow
                // taps until it is set again.
                watchToHotspot(hotspotList[currentHotspot])
                hotspotList[currentHotspot].selected = true
                bottomCityListAdapter.notifyItemChanged(currentHotspot)
                bottomCityListRecycler.scrollToPosition(currentHotspot)
            }
        }
        hotspotRightBtn.setOnClickListener {
            if (canSwitchHotspot && !hotspotList.isNullOrEmpty()) {
                if (currentHotspot != -1) {
                    hotspotList[currentHotspot].selected = false
                    bottomCityListAdapter.notifyItemChanged(currentHotspot)
                }
                currentHotspot++
                if (currentHotspot > hotspotList.size - 1) {
                    currentHotspot = 0
                }
                watchToHotspot(hotspotList[currentHotspot])
                hotspotList[currentHotspot].selected = true
                bottomCityListAdapter.notifyItemChanged(currentHotspot)
                bottomCityListRecycler.scrollToPosition(currentHotspot)
            }
        }
    }

    /**
     * Called with no argument, it pauses. Any WebView result is discarded by AudioControlCallback.
     */
    private fun audioControl(play: Boolean = false) {
        val fc = BaseJsParam(
            method = if (play) {
                "PLAY_AUDIO"
            } else {
                "PAUSE_AUDIO"
            }
        )
        // NO_WRAP keeps the payload on one line of letters, digits, +, / and =, so it can sit
        // inside the single-quoted JavaScript string without escaping.
        val params = Base64.encodeToString(GsonBuilder().create().toJson(fc).toByteArray(), Base64.NO_WRAP)
        homeWebview.evaluateJavascript("javascript:callJs('$params')", AudioControlCallback)
    }

    // Call the callJs method end callback
    private object AudioControlCallback : ValueCallback<String> {
        override fun onReceiveValue(p0: String?) {
        }
    }

    /**
     * Races the splash interstitial against a 3-second timer through the captured flags timeout
     * and adShowed. A load before the timer shows the ad, and its close hides the cover. A failure
     * before the timer hides the cover at once. A load after the timer is ignored.
     */
    private fun createStartAd() {
        var timeout = false
        var adShowed = false
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                if (!timeout && !adShowed) {
                    mInterstitialAd.show()
                    adShowed = true
                }
            }

            // After a timeout the cover is already hidden, so a late failure does nothing.
            override fun onAdFailedToLoad(errorCode: Int) {
                if (!timeout) {
                    loadView.visibility = View.GONE
                    audioControl(true)
                }
            }

            override fun onAdClosed() {
                // Loads a fresh ad into the same object so showInterstitialAd has one ready when
                // the user later returns to the list.
                mInterstitialAd.loadAd(AdRequest.Builder().build())
                loadView.visibility = View.GONE
                audioControl(true)
            }

            override fun onAdClicked() {
            }
        }
        val adRequest = AdRequest.Builder().build()
        mInterstitialAd.loadAd(adRequest)
        // If no ad has shown after 3000 ms, the timer marks the race as timed out and starts the
        // page as a failure would. It also sets adShowed, so a late onAdLoaded cannot show the ad.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (!adShowed) {
                    timeout = true
                    adShowed = true
                    loadView.visibility = View.GONE
                    audioControl(true)
                }
            }
        }, 3000)
    }

    /**
     * Path used when no splash ad is shown: it only preloads, and reloads after each close, for
     * later returns to the list.
     */
    private fun createInterstitialAd() {
        mInterstitialAd = InterstitialAd(context)
        mInterstitialAd.adUnitId = "ca-app-pub-0000000000000000/0000000000"
        mInterstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    /**
     * If no ad is ready, it starts a load unless one is already running and shows nothing now; a
     * later call may find the ad loaded.
     */
    private fun showInterstitialAd() {
        if (mInterstitialAd.isLoaded) {
            mInterstitialAd.show()
        } else {
            if (!mInterstitialAd.isLoading) {
                mInterstitialAd.loadAd(AdRequest.Builder().build())
            }
        }
    }

    /**
     * The bar is inverted against the page's field of view. With max 100, dragging to progress 30
     * sends 0.7. Only user drags are sent, so updateSeekBar's own changes are not echoed back to
     * the page.
     */
    private fun initSeekbar(view: View) {
        view.findViewById<VerticalSeekBar>(R.id.panorama_seekbar).also { it ->
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser) {
                        val fc = BaseJsParam(
                            method = "CHANGE_FOV",
                            data = FovSwitchParam((it.max.toDouble() - progress) / it.max)
                        )
                        val params =
                            Base64.encodeToString(GsonBuilder().create().toJson(fc).toByteArray(), Base64.NO_WRAP)
                        homeWebview.evaluateJavascript(
                            "javascript:callJs('$params')",
                            FovCallback
                        )
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        }


        // Holding the button zooms in continuously: press sends ZOOM_IN and release sends
        // ZOOM_CANCEL. Returning true consumes the events so the release is delivered here.
        view.findViewById<View>(R.id.home_seek_plus).also {
            it.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    @Suppress("DEPRECATION")
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            zoomCall(ZoomEnums.ZOOM_IN)
                        }
                        MotionEvent.ACTION_UP -> {
                            v.performClick()
                            zoomCall(ZoomEnums.ZOOM_CANCEL)
                        }
                    }
                    return true
                }
            })
        }

        // Same press-and-hold pattern as the plus button, zooming out instead.
        view.findViewById<View>(R.id.home_seek_minus).also {
            it.setOnTouchListener(object : View.OnTouchListener {
                @SuppressLint("ClickableViewAccessibility")
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    @Suppress("DEPRECATION")
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            zoomCall(ZoomEnums.ZOOM_OUT)
                        }
                        MotionEvent.ACTION_UP -> {
                            v.performClick()
                            zoomCall(ZoomEnums.ZOOM_CANCEL)
                        }
                    }
                    return true
                }
            })
        }
    }

    /**
     * Only a new id switches the page to another city. The same id, for example after a like
     * updates the counts, only refreshes the labels.
     */
    private fun updatePanorama(panorama: Panorama) {
        if (currentId != panorama.id) {
            currentId = panorama.id
            switchCity(panorama)
        }
        setCityInfo(panorama)
    }

    // Call the corresponding js method
    private fun zoomCall(state: ZoomEnums) {
        // The enum's code is used directly as the page method name.
        val fc = BaseJsParam(method = state.code)
        val params = Base64.encodeToString(GsonBuilder().create().toJson(fc).toByteArray(), Base64.NO_WRAP)
        homeWebview.evaluateJavascript("javascript:callJs('$params')", ZoomCallback)
    }

    /**
     * Inverse of the drag mapping, on a 0–100 scale: percent 0.3 gives 30 and the bar shows 70.
     * Results above 99 snap to 100 and below 1 to 0.
     */
    private fun updateSeekBar(percent: Double) {
        val seekbar: VerticalSeekBar = rightMenuView.findViewById(R.id.panorama_seekbar)
        var progress = (percent * 100).toInt()
        if (progress > 99) {
            progress = 100
        }
        if (progress < 1) {
            progress = 0
        }
        seekbar.progress = 100 - progress
    }

    // Call the callJs method end callback
    private object ZoomCallback : ValueCallback<String> {
        override fun onReceiveValue(p0: String?) {
        }
    }

    // Call the callJs method end callback
    private object FovCallback : ValueCallback<String> {
        override fun onReceiveValue(p0: String?) {
        }
    }

    // Show the guide layer when a city is entered, hide the menus when leaving it
    private fun showOrHideMenuForStart(start: Boolean) {
        // Posted to the UI thread because callers include callApp, which runs off the main thread.
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                // Leaving a city hides all three menus and resets isShowMenu, so the next panorama
                // tap shows them again.
                if (!start) {
                    topMenuView.visibility = View.INVISIBLE
                    rightMenuView.visibility = View.GONE
                    bottomMenuView.visibility = View.GONE
                    isShowMenu = false
                } else {

                    // The guide appears only while firstShowPano is set; the flag is read here and
                    // not cleared here.
                    if (preferences.firstShowPano) {
                        guideLayer.visibility = View.VISIBLE
                        // Fades the guide in to 70% opacity over 500 ms;
                        // MenuStartAnimationListener receives the animation events.
                        guideLayer.animate().alpha(0.7f).setDuration(500).setListener(MenuStartAnimationListener())
                        guideLayerShow = true
                    }

                }

                // The banner follows city state: it is shown or resumed on entering a city and
                // paused and hidden on leaving it.
                switchBannerAd(start)
            }
        })
    }

    internal fun showOrHideMenuForClick() {
        // Computed from the state before the toggle at the end, and the hotspot flag sent below
        // uses the same old value. Hotspots therefore appear and disappear together with the
        // menus.
        val viewState = if (isShowMenu) View.INVISIBLE else View.VISIBLE
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                topMenuView.visibility = viewState
                rightMenuView.visibility = viewState
                bottomMenuView.visibility = viewState
            }
        })

        val fc = BaseJsParam(
            method = "SHOW_OR_HIDE_HOTSPOT",
            data = ShowOrHideHotspot(!isShowMenu)
        )
        val params = Base64.encodeToString(GsonBuilder().create().toJson(fc).toByteArray(), Base64.NO_WRAP)
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                homeWebview.evaluateJavascript(
                    "javascript:callJs('$params')",
                    ShowOrHideMenuCallback
                )
            }
        })
        // Flipped at once on the calling thread, while the posted runnables above use the values
        // captured before the flip.
        isShowMenu = !isShowMenu
    }

    // Call the callJs method end callback
    private object ShowOrHideMenuCallback : ValueCallback<String> {
        override fun onReceiveValue(p0: String?) {
        }
    }

    private fun switchBannerAd(show: Boolean) {
        // Requires the fragment's view to exist; the AdView lives inside it.
        val adView = view!!.findViewById<AdView>(R.id.home_ad_view)
        if (show) {
            adView.visibility = View.VISIBLE
            if (!adLoaded) {
                adView.loadAd(AdRequest.Builder().build())
                adLoaded = true
            } else {
                adView.resume()
            }
        } else {
            adView.pause()
            adView.visibility = View.GONE
        }
    }

    // Like the city
    private fun likeCity() {
        panoramaViewModel.currentPanorama.value?.also {
            // isPraise 0 sends "2"; any other value sends "1".
            val likeState = if (it.isPraise == 0) "2" else "1"
            // The request runs in a coroutine tied to the fragment's lifecycle and is cancelled
            // when the fragment is destroyed.
            lifecycleScope.launch { likeCityBody(likeState, it) }
        }
    }

    // Get the city info
    private fun loadCityInfo(cityId: Int) {
        // Also called by the userInfo observer, so the info is fetched again after login or
        // logout.
        lifecycleScope.launch { loadCityInfoBody(cityId) }
    }

    private fun backToList() {
        // A return during a camera move is ignored, and this applies to the system back button
        // too.
        if (!canSwitchHotspot) {
            return
        }

        isShowCity = false
        showOrHideMenuForStart(false)
        // Empties the bottom strip by handing the adapter a new empty list.
        bottomCityListAdapter.setNewData(ArrayList())

        // Call the webJs method
        val fc = BaseJsParam(method = "BACK_TO_LIST")
        val params = Base64.encodeToString(GsonBuilder().create().toJson(fc).toByteArray(), Base64.NO_WRAP)
        homeWebview.evaluateJavascript("javascript:callJs('$params')", BackToListCallback)

        // The first return to the list shows no ad; each later one shows an interstitial 700 ms
        // after the page is told to go back.
        if (isShowBackAD) {
            Handler().postDelayed({
                showInterstitialAd()
            }, 700)
        } else {
            isShowBackAD = true
        }
    }

    // Call the callJs method end callback
    private object BackToListCallback : ValueCallback<String> {
        override fun onReceiveValue(p0: String?) {
        }
    }

    private fun setCityInfo(panorama: Panorama) {
        view!!.also {
            val commentSize: TextView = it.findViewById(R.id.home_comments_size)
            val praiseImage: ImageView = it.findViewById(R.id.home_heart)
            val praiseSize: TextView = it.findViewById(R.id.home_heart_size)
            commentSize.text = "${panorama.commentNum}"

            // The heart image and both counts come straight from the panorama fields; isPraise 0
            // shows the red heart.
            if (panorama.isPraise == 0) {
                praiseImage.setImageResource(R.drawable.new_heart_red)
            } else {
                praiseImage.setImageResource(R.drawable.new_heart)
            }

            praiseSize.text = "${panorama.likeNum}"
        }
    }

    // Destroy Webview
    override fun onDestroy() {
        // Releases the WebView; no callJs helper may run on it after this.
        homeWebview.destroy()
        super.onDestroy()
    }

    internal fun loadCityHotspot(cityId: Int) {
        // Both arrow buttons stay hidden while the city's hotspots are fetched. Also called from
        // callApp, off the main thread, so the views are changed on the UI thread.
        activity?.runOnUiThread {
            hotspotRightBtn.visibility = View.GONE
            hotspotLeftBtn.visibility = View.GONE
        }
        // The fetch runs in the fragment's lifecycle coroutine scope.
        lifecycleScope.launch { loadCityHotspotBody(cityId) }
    }

    private fun watchToHotspot(hotspot: Hotspot) {
        // Cleared before the move is sent. This blocks the arrows, share, features, comments and
        // backToList until the flag is set again.
        canSwitchHotspot = false
        val fc = BaseJsParam(method = "MOVE_TO_HOTSPOT", data = HotspotClickParam(hotspot.id))
        val params = Base64.encodeToString(GsonBuilder().create().toJson(fc).toByteArray(), Base64.NO_WRAP)
        homeWebview.evaluateJavascript("javascript:callJs('$params')", WatchToHotspotCallback)
    }

    // Call the callJs method end callback
    private object WatchToHotspotCallback : ValueCallback<String> {
        override fun onReceiveValue(p0: String?) {
        }
    }

    private fun initBottomCityList(view: View) {
        bottomCityListRecycler = view.findViewById(R.id.home_city_list_recycler)
        bottomCityListAdapter = HomeBottomCityListAdapter()
        bottomCityListRecycler.adapter = bottomCityListAdapter
        bottomCityListRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        bottomCityListAdapter.also {
            // Only taps on the card view are routed here. The adapter position both indexes
            // hotspotList and becomes currentHotspot.
            it.setOnItemChildClickListener { adapter, view, position ->
                if (view.id == R.id.home_city_list_item_card) {
                    val clickedHotspot = it.data[position]
                    if (currentHotspot != -1) {
                        hotspotList[currentHotspot].selected = false
                        bottomCityListAdapter.notifyItemChanged(currentHotspot)
                    }
                    currentHotspot = position
                    hotspotList[currentHotspot].selected = true
                    bottomCityListAdapter.notifyItemChanged(currentHotspot)
                    watchToHotspot(clickedHotspot)
                }
            }
            it.addChildClickViewIds(R.id.home_city_list_item_card)
        }
    }

    // Switch the panorama to another city
    private fun switchCity(p: Panorama) {
        // Sends the panorama's qnUrl. SwitchCityCallback receives this fragment and the panorama
        // so it can act when the page returns its result.
        val fc = BaseJsParam(method = "SWITCH_CITY", data = CitySwitchParam(p.qnUrl))
        val params = Base64.encodeToString(GsonBuilder().create().toJson(fc).toByteArray(), Base64.NO_WRAP)
        homeWebview.evaluateJavascript("javascript:callJs('$params')", SwitchCityCallback(this, p))
    }

    private fun initDrawer(view: View) {
        drawer = view.findViewById(R.id.home_drawer)

        // The toggle keeps the drawer's open and closed state in sync with the listener chain.
        val toggle = ActionBarDrawerToggle(
            activity, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()

        view.findViewById<ImageView>(R.id.home_drawer_button).also {
            it.setOnClickListener {
                drawer.openDrawer(GravityCompat.START)
            }
        }

        view.findViewById<NavigationView>(R.id.nav_view).also {
            // A null tint keeps the menu icons in their own colors.
            it.itemIconTintList = null
            // The avatar and nickname live in the header view, which updateDrawer fills.
            avatarView = it.getHeaderView(0).findViewById(R.id.nav_user_avatar)
            nicknameView = it.getHeaderView(0).findViewById(R.id.nav_user_name)
            updateDrawer()
            it.setNavigationItemSelectedListener {
                when (it.itemId) {
                    R.id.nav_profile -> {
                        profileItemClick()
                    }
                    R.id.nav_setting -> {
                        NavigatorUtil.instance()
                            .goWithDefaultAnimate("home_fragment", "setting_fragment", SettingFragment.newInstance())
                    }
                    R.id.nav_exit -> {
                        logout()
                    }
                }
                // Every item, handled or not, closes the drawer 400 ms later, and true marks the
                // selection as consumed.
                closeDrawerDelay()
                return@setNavigationItemSelectedListener true
            }

        }
    }

    private fun logout() {
        // Clears the stored session before signing out of the provider recorded in loginType;
        // other login types skip that step.
        preferences.appToken = null
        preferences.userInfo = null

        if (preferences.loginType == LoginTypeEnum.FACEBOOK.code) {
            LoginManager.getInstance().logOut()
        } else if (preferences.loginType == LoginTypeEnum.GOOGLE.code) {
            val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()
            GoogleSignIn.getClient(activity!!, gso).signOut()
        }
        // postValue delivers the null user to the observer, which resets the drawer and reloads
        // the open city.
        userInfoViewModel.userInfo.postValue(null)
        // Clears the token HttpUtil uses for later requests.
        HttpUtil.updateToken("")
    }

    private fun updateDrawer() {
        // Each call also rebinds the avatar click: a signed-in user opens the profile and a
        // signed-out user opens login.
        val userInfo = userInfoViewModel.userInfo.value
        if (userInfo != null) {
            Glide.with(this).load(userInfo.avatar).placeholder(R.drawable.ic_avatar).into(avatarView)
            nicknameView.text = userInfo.nickname

            avatarView.setOnClickListener {
                NavigatorUtil.instance()
                    .goWithDefaultAnimate("home_fragment", "profile_fragment", ProfileFragment.newInstance())
                closeDrawerDelay()
            }
        } else {
            avatarView.setImageResource(R.drawable.ic_avatar)
            nicknameView.text = resources.getString(R.string.default_nickname)

            avatarView.setOnClickListener {
                NavigatorUtil.instance()
                    .goWithDefaultAnimate("home_fragment", "login_fragment", LoginFragment.newInstance())
                closeDrawerDelay()
            }
        }
    }

    private fun profileItemClick() {
        // Same choice as the avatar click, made from the current user value at click time.
        if (userInfoViewModel.userInfo.value != null) {
            NavigatorUtil.instance()
                .goWithDefaultAnimate("home_fragment", "profile_fragment", ProfileFragment.newInstance())
        } else {
            NavigatorUtil.instance()
                .goWithDefaultAnimate("home_fragment", "login_fragment", LoginFragment.newInstance())
        }
    }

    private fun closeDrawerDelay() {
        // Closes the drawer 400 ms after a navigation request instead of at once.
        Handler().postDelayed({
            drawer.closeDrawers()
        }, 400)
    }

    private fun createWebClient(): WebViewClient {
        return object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // On the splash path, audio is paused once the page loads so it does not play
                // under the ad. The ad's failure, timeout or close resumes it; once one of them has
                // hidden the loader, the page's audio stays on.
                if (willShowAd && loadView.visibility == View.VISIBLE) {
                    audioControl(false)
                }
            }
        }
    }

    /**
     * callApp runs on a WebView background thread. That is why the menu and hotspot helpers it
     * reaches post their view changes to the UI thread.
     */
    inner class JsObject() {
        internal val homeFragment = this@HomeFragment
        @JavascriptInterface
        fun callApp(params: String) {
            // DEFAULT decoding accepts wrapped and unwrapped Base64. The bytes are read as UTF-8
            // JSON, and data is parsed a second time into the type each method expects.
            val appParam = GsonBuilder().create().fromJson(
                String(Base64.decode(params, Base64.DEFAULT), Charsets.UTF_8),
                BaseAppParam::class.java
            )
            when (appParam.method) {
                // City loaded
                "CITY_LOADED" -> {
                    val param = GsonBuilder().create().fromJson(appParam.data, HotspotClickParam::class.java)
                    // currentId is set before the fetches so that a user change during loading
                    // reloads this city.
                    currentId = param.id
                    loadCityInfo(param.id)
                    loadCityHotspot(param.id)
                    isShowCity = true
                    showOrHideMenuForStart(true)
                }
                // Panorama click
                "PANORAMA_CLICK" -> {
                    // Each tap on the panorama toggles the menus and the hotspots together.
                    showOrHideMenuForClick()
                }
                // Fov changed
                "FOV_CHANGED" -> {
                    val param = GsonBuilder().create().fromJson(appParam.data, FovSwitchParam::class.java)
                    // Keeps the side bar in step with zoom done by gestures inside the page.
                    updateSeekBar(param.percent)
                }
                // Hotspot click
                "HOTSPOT_CLICK" -> {
                    val param = GsonBuilder().create().fromJson(appParam.data, HotspotClickParam::class.java)
                    // The page's hotspot id opens the attraction's bottom info sheet.
                    val infoDialog = AttractionsDetailBottomInfoDialog.newInstance(param.id)
                    infoDialog.show(childFragmentManager, "attractions_detail_bottom_info_dialog")
                }
                // Show hotspot detail
                "SHOW_HOTSPOT_DETAIL" -> {
                    val param = GsonBuilder().create().fromJson(appParam.data, HotspotClickParam::class.java)
                    // The detail opens 1500 ms after the request, on the main thread.
                    Handler(Looper.getMainLooper()).postDelayed(ShowDetailRunnable(this, param), 1500)
                }
                else -> {
                    // Unrecognized methods are only logged and otherwise ignored.
                    Log.d("JsCalApp", "unknown method call: ${appParam.method}")
                }
            }
        }
    }
}
