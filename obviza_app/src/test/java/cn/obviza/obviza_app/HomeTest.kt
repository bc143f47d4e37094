package cn.obviza.obviza_app

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import cn.obviza.obviza_app.adapter.FeaturesListAdapter
import cn.obviza.obviza_app.ui.HotCityFragment
import cn.obviza.obviza_app.ui.HotspotDetailFragment
import cn.obviza.obviza_app.ui.LoginFragment
import cn.obviza.obviza_app.ui.dialog.AttractionsDetailBottomDetailDialog
import cn.obviza.obviza_app.ui.dialog.AttractionsDetailBottomInfoDialog
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** Start, the home screen in a city, its like, the page's calls and hot cities. */
@Config(shadows = [HomeTest.RecordingWebView::class])
class HomeTest : AppTest() {
    /**
     * The WebView's shadow, keeping every script the app runs in the page, in order. As a WebView does, it hands
     * each script's value to its callback on the main thread: "null", what callJs returns.
     */
    @Implements(WebView::class)
    class RecordingWebView : ShadowWebView() {
        val scripts = mutableListOf<String>()

        @Implementation
        override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
            scripts += script
            super.evaluateJavascript(script, callback)
            callback?.let { Handler(Looper.getMainLooper()).post { it.onReceiveValue("null") } }
        }
    }

    /** The JSON of each of the app's calls to the page (callJs('base64')), oldest first. */
    private fun jsCalls() = (shadowOf(webView) as RecordingWebView).scripts
        .map { String(Base64.decode(it.substringAfter("callJs('").substringBefore("')"), Base64.NO_WRAP)) }

    private fun lastCall(): JsonObject = JsonParser.parseString(lastJsCall()).asJsonObject
    private fun lastMethod() = lastCall()["method"].asString
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun touch(v: View, action: Int, y: Float = 0f) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 0f, y, 0))
        idle()
    }

    /** Taps the guide layer shown on the first city, which shows the menus. */
    private fun closeGuide() {
        assertEquals(View.VISIBLE, view<View>(R.id.home_guide_layer).visibility)
        click(R.id.home_guide_layer)
        idle(1000)
        assertEquals(View.VISIBLE, view<View>(R.id.home_bottom_list).visibility)
    }

    /**
     * What the page answers to MOVE_TO_HOTSPOT once the view is there: SHOW_HOTSPOT_DETAIL, whose sheet opens 1.5 s
     * later and lets the hotspot buttons work again. The sheet is closed again.
     */
    private fun pageArrivesAt(id: Int) {
        assertFalse(home.canSwitchHotspot)
        pageCalls("""{"method":"SHOW_HOTSPOT_DETAIL","data":{"id":$id}}""")
        idle(1600)
        (home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_detail_dialog") as DialogFragment).dismiss()
        idle()
        assertTrue(home.canSwitchHotspot)
    }

    private fun hotspotRow(position: Int): View {
        val recycler = view<RecyclerView>(R.id.home_city_list_recycler)
        recycler.scrollToPosition(position)
        idle()
        return recycler.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun firstStartFollowsTheDeviceShowsThePageAndTheDrawersDefaultUser() {
        assertEquals("auto", prefs.locale)
        controller = Robolectric.buildActivity(MainActivity::class.java).create().start()
        assertEquals(View.VISIBLE, view<View>(R.id.home_load_frame).visibility) // the start-up ad is on its way
        controller.resume().visible()
        idle()
        // The device (en-US) is not Chinese: English, and the page in English.
        assertFalse(prefs.isCN)
        assertEquals("en", activity.resources.configuration.locales[0].language)
        assertEquals("file:///android_asset/web/index.html?language=en-US", shadowOf(webView).lastLoadedUrl)
        assertNotNull(shadowOf(webView).getJavascriptInterface("obviza"))
        // No ad filled: the loading view hides and the page's audio plays.
        assertEquals(View.GONE, view<View>(R.id.home_load_frame).visibility)
        assertEquals("PLAY_AUDIO", lastMethod())

        val drawer = view<DrawerLayout>(R.id.home_drawer)
        click(R.id.home_drawer_button)
        repeat(40) { idle(16); drawer.computeScroll() } // the frames of the drawer's slide
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        val header = view<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Tap to sign in", header.findViewById<TextView>(R.id.nav_user_name).text.toString())
        assertEquals(R.drawable.ic_avatar,
            shadowOf(header.findViewById<ImageView>(R.id.nav_user_avatar).drawable).createdFromResId)
    }

    @Test
    fun storedLanguageIsApplied() {
        prefs.locale = "zh"
        start()
        assertTrue(prefs.isCN)
        assertEquals("zh", activity.resources.configuration.locales[0].language)
        assertEquals("file:///android_asset/web/index.html?language=zh-CN", shadowOf(webView).lastLoadedUrl)
        val header = view<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("点击登录", header.findViewById<TextView>(R.id.nav_user_name).text.toString())
    }

    @Test
    fun aCityOpensWithItsCountsAndHotspotsAndItsButtonsDriveThePage() {
        start()
        openCity(1)
        // The stand-in's hotspots of Beijing go to the page and to the bottom list.
        assertEquals("ADD_HOTSPOT", lastMethod())
        assertEquals(listOf(11, 12), lastCall()["data"].asJsonArray.map { it.asJsonObject["id"].asInt })
        assertEquals("12.5", lastCall()["data"].asJsonArray[0].asJsonObject["ath"].asString)
        waitUntil { text(R.id.home_heart_size) == "0" && text(R.id.home_comments_size) == "0" }
        closeGuide()
        assertEquals("Forbidden City", hotspotRow(0).findViewById<TextView>(R.id.home_city_list_item_name).text)
        assertEquals("Temple of Heaven", hotspotRow(1).findViewById<TextView>(R.id.home_city_list_item_name).text)

        // Right from nothing selected goes to the first, left from the first wraps to the last.
        click(R.id.home_hotspot_right)
        assertEquals("""{"method":"MOVE_TO_HOTSPOT","data":{"id":11}}""", lastJsCall())
        pageArrivesAt(11)
        click(R.id.home_hotspot_left)
        assertEquals("""{"method":"MOVE_TO_HOTSPOT","data":{"id":12}}""", lastJsCall())
        assertTrue(home.hotspotList[1].selected)
        pageArrivesAt(12)
        hotspotRow(0).performClick()
        idle()
        assertEquals("""{"method":"MOVE_TO_HOTSPOT","data":{"id":11}}""", lastJsCall())
        assertTrue(home.hotspotList[0].selected)
        assertFalse(home.hotspotList[1].selected)

        // Zoom buttons while held, and a drag of the seek bar.
        touch(view(R.id.home_seek_plus), MotionEvent.ACTION_DOWN)
        assertEquals("ZOOM_IN", lastMethod())
        touch(view(R.id.home_seek_plus), MotionEvent.ACTION_UP)
        assertEquals("ZOOM_CANCEL", lastMethod())
        touch(view(R.id.home_seek_minus), MotionEvent.ACTION_DOWN)
        assertEquals("ZOOM_OUT", lastMethod())
        touch(view(R.id.home_seek_minus), MotionEvent.ACTION_UP)
        assertEquals("ZOOM_CANCEL", lastMethod())
        val seekBar = view<SeekBar>(R.id.panorama_seekbar)
        touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.height * 0.75f)
        touch(seekBar, MotionEvent.ACTION_UP, seekBar.height * 0.75f)
        assertEquals("CHANGE_FOV", lastMethod())
        assertEquals((100.0 - seekBar.progress) / 100, lastCall()["data"].asJsonObject["percent"].asDouble, 1e-9)
        assertTrue(seekBar.progress in 1..49)

        // Back leaves the city for the page's list and empties the bottom list.
        pageArrivesAt(11)
        click(R.id.home_back_button)
        assertEquals("""{"method":"BACK_TO_LIST"}""", lastJsCall())
        assertEquals(View.GONE, view<View>(R.id.home_bottom_list).visibility)
        assertEquals(0, home.bottomCityListAdapter.data.size)
    }

    @Test
    fun likingTheCityCountsAndASecondTapUndoesIt() {
        signedIn("ann@example.com")
        start()
        openCity(2)
        waitUntil { text(R.id.home_heart_size) == "0" }
        click(R.id.home_heart)
        waitUntil { text(R.id.home_heart_size) == "1" }
        assertEquals(1, api("/api/panoramicInfo?id=2").getAsJsonObject("data")
            .getAsJsonObject("panoramic")["likeNum"].asInt)
        assertEquals(0, home.panoramaViewModel.currentPanorama.value!!.isPraise)
        assertEquals(R.drawable.new_heart_red, shadowOf(view<ImageView>(R.id.home_heart).drawable).createdFromResId)
        click(R.id.home_heart)
        waitUntil { text(R.id.home_heart_size) == "0" }
        assertEquals(0, api("/api/panoramicInfo?id=2").getAsJsonObject("data")
            .getAsJsonObject("panoramic")["likeNum"].asInt)
        assertEquals(1, home.panoramaViewModel.currentPanorama.value!!.isPraise)
        assertEquals(R.drawable.new_heart, shadowOf(view<ImageView>(R.id.home_heart).drawable).createdFromResId)
    }

    @Test
    fun likingTheCityLoggedOutOpensLogin() {
        // The Chinese build, whose login page offers WeChat and Weibo.
        System.setProperty("obviza.zhVersion", "true")
        try {
            start()
            openCity(2)
            waitUntil { text(R.id.home_heart_size) == "0" }
            click(R.id.home_heart)
            waitUntil { activity.supportFragmentManager.findFragmentByTag("login_fragment") is LoginFragment }
            assertEquals("0", text(R.id.home_heart_size))
            assertEquals(0, api("/api/panoramicInfo?id=2").getAsJsonObject("data")
                .getAsJsonObject("panoramic")["likeNum"].asInt)
        } finally {
            System.clearProperty("obviza.zhVersion")
        }
    }

    @Test
    fun thePagesCallsOpenTheHotspotSheetsToggleTheMenusAndMoveTheSeekBar() {
        prefs.firstShowPano = false // the guide was seen before
        start()
        openCity(1)
        assertEquals(View.GONE, view<View>(R.id.home_guide_layer).visibility)

        // HOTSPOT_CLICK: the info sheet of the Temple of Heaven, from the stand-in.
        pageCalls("""{"method":"HOTSPOT_CLICK","data":{"id":12}}""")
        val info = home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_info_dialog")
            as AttractionsDetailBottomInfoDialog
        val sheet = info.requireView()
        waitUntil { sheet.findViewById<View>(R.id.attractions_banner_container).visibility == View.VISIBLE }
        assertEquals("Temple of Heaven", sheet.findViewById<TextView>(R.id.attractions_info_name).text.toString())
        assertEquals("Where emperors prayed for harvests.",
            sheet.findViewById<TextView>(R.id.attractions_info_description).text.toString())
        val banner = sheet.findViewById<ViewGroup>(R.id.attractions_banner)
        assertEquals(1, (banner.getChildAt(0) as ViewPager2).adapter!!.itemCount)
        sheet.findViewById<View>(R.id.attractions_info_navigation).performClick()
        idle()
        assertEquals("""{"method":"MOVE_TO_HOTSPOT","data":{"id":12}}""", lastJsCall())
        assertNull(home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_info_dialog"))

        // SHOW_HOTSPOT_DETAIL: the detail sheet 1.5 s later, with the hotspot's details.
        pageCalls("""{"method":"SHOW_HOTSPOT_DETAIL","data":{"id":12}}""")
        assertNull(home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_detail_dialog"))
        idle(1200)
        val detail = home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_detail_dialog")
            as AttractionsDetailBottomDetailDialog
        assertTrue(home.canSwitchHotspot)
        idle(200)
        val detailPage = detail.childFragmentManager.findFragmentByTag("hotspot_detail_fragment") as HotspotDetailFragment
        waitUntil { detailPage.view?.findViewById<TextView>(R.id.hotspot_city_name)?.text.toString() == "Temple of Heaven" }
        detail.dismiss()
        idle()
        // A detail sheet closed as soon as it opens: its page, due 100 ms later, is not added.
        pageCalls("""{"method":"SHOW_HOTSPOT_DETAIL","data":{"id":12}}""")
        idle(1000)
        (home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_detail_dialog") as DialogFragment).dismiss()
        idle(200)
        assertNull(home.childFragmentManager.findFragmentByTag("attractions_detail_bottom_detail_dialog"))

        // PANORAMA_CLICK shows the menus and the page's hotspots, a second one hides them.
        pageCalls("""{"method":"PANORAMA_CLICK"}""")
        assertEquals(View.VISIBLE, view<View>(R.id.home_right_menu).visibility)
        assertEquals(View.VISIBLE, view<View>(R.id.home_bottom_list).visibility)
        assertEquals("""{"method":"SHOW_OR_HIDE_HOTSPOT","data":{"show":true}}""", lastJsCall())
        pageCalls("""{"method":"PANORAMA_CLICK"}""")
        assertEquals(View.INVISIBLE, view<View>(R.id.home_right_menu).visibility)
        assertEquals(View.INVISIBLE, view<View>(R.id.home_content_container).visibility)
        assertEquals("""{"method":"SHOW_OR_HIDE_HOTSPOT","data":{"show":false}}""", lastJsCall())

        // FOV_CHANGED: the seek bar follows the page's field of view, and sends nothing back.
        pageCalls("""{"method":"FOV_CHANGED","data":{"percent":0.25}}""")
        assertEquals(75, view<SeekBar>(R.id.panorama_seekbar).progress)
        assertEquals("SHOW_OR_HIDE_HOTSPOT", lastMethod())
        pageCalls("""{"method":"FOV_CHANGED","data":{"percent":1.0}}""")
        assertEquals(0, view<SeekBar>(R.id.panorama_seekbar).progress)

        // CITY_LOADED of another city, with the menus laid out: its hotspots replace the first city's.
        pageCalls("""{"method":"CITY_LOADED","data":{"id":2}}""")
        waitUntil { home.hotspotList.map { it.id } == listOf(13) }
    }

    @Test
    fun hotCitiesPageLikeAndSwitchTheHomeCity() {
        // 20 cities besides the three seeded ones: more than a page of 15.
        server.addData("""{"panoramas":[${(101..120).joinToString(",") {
            """{"id":$it,"categoryId":1,"name":"城$it","nameEn":"Town $it","qnUrl":"http://files.example/seed/t$it/"}"""
        }}]}""")
        signedIn("ann@example.com")
        start()
        openCity(1)
        click(R.id.home_hot_city)
        val hot = activity.supportFragmentManager.findFragmentByTag("hot_city_fragment") as HotCityFragment
        val recycler = hot.requireView().findViewById<RecyclerView>(R.id.hot_city_recycler_view)
        val rows = { (recycler.adapter as FeaturesListAdapter).data.size }
        waitUntil { rows() > 0 }
        assertEquals(15, rows())
        fun row(position: Int): View {
            recycler.scrollToPosition(position)
            idle()
            return recycler.findViewHolderForAdapterPosition(position)!!.itemView
        }
        assertEquals("Beijing", row(0).findViewById<TextView>(R.id.features_item_name).text.toString())
        assertEquals("Town 112", row(14).findViewById<TextView>(R.id.features_item_name).text.toString())

        // Scrolling to the end loads the second page.
        recycler.scrollToPosition(recycler.adapter!!.itemCount - 1)
        waitUntil { rows() > 15 }
        assertEquals(23, rows())
        assertEquals("Town 120", row(22).findViewById<TextView>(R.id.features_item_name).text.toString())
        assertEquals("23", row(22).findViewById<TextView>(R.id.features_item_no_text).text.toString())

        // The heart of Shanghai likes it.
        row(1).findViewById<View>(R.id.features_like_heart).performClick()
        waitUntil { row(1).findViewById<TextView>(R.id.features_item_like_num).text.toString() == "1" }
        assertEquals(1, api("/api/panoramicInfo?id=2").getAsJsonObject("data")
            .getAsJsonObject("panoramic")["likeNum"].asInt)

        assertEquals("0", text(R.id.home_heart_size)) // Beijing's, on the home screen below

        // Tapping Shanghai's row, while a pull to refresh waits for its first page, goes back home and switches the
        // page to it; once the page has taken the switch, Shanghai's hotspot goes to the page and to the bottom list,
        // with no further word from the page.
        row(0)
        val shanghai = row(1)
        pullDown(recycler.parent as View)
        val before = jsCalls().size
        shanghai.findViewById<View>(R.id.features_item_id).performClick()
        waitUntil { home.hotspotList.map { it.id } == listOf(13) && jsCalls().size - before == 3 }
        assertNull(activity.supportFragmentManager.findFragmentByTag("hot_city_fragment"))
        assertFalse(home.isHidden)
        val calls = jsCalls().drop(before)
        assertEquals(listOf("""{"method":"SWITCH_CITY","data":{"xmlPath":"http://127.0.0.1:${server.port()}/files/seed/shanghai/"}}""",
            """{"method":"PLAY_AUDIO"}"""), calls.take(2))
        assertEquals(listOf(13), JsonParser.parseString(calls[2]).asJsonObject.getAsJsonArray("data")
            .map { it.asJsonObject["id"].asInt })
        assertEquals(2, home.currentId)
        closeGuide()
        assertEquals("The Bund", hotspotRow(0).findViewById<TextView>(R.id.home_city_list_item_name).text)
        assertEquals(1, view<RecyclerView>(R.id.home_city_list_recycler).adapter!!.itemCount)
        click(R.id.home_hotspot_right)
        assertEquals("""{"method":"MOVE_TO_HOTSPOT","data":{"id":13}}""", lastJsCall())
        pageArrivesAt(13)
        hotspotRow(0).performClick()
        idle()
        assertEquals("""{"method":"MOVE_TO_HOTSPOT","data":{"id":13}}""", lastJsCall())
    }
}
