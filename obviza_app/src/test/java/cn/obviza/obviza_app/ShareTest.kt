/*
 * Checks what the share sheet of an open city hands to each target, with a local server seeded
 * with the city and its share image. Each test starts the app, opens a city, taps the home share
 * button and then a sheet item. It then reads what left the app: the next started activity's
 * intent (WeChat, Weibo, system chooser) or the records kept in WbShareHandler.shared and
 * ShareDialog.shared. Those records, their static results and the Chinese-build property outlive a
 * test, so clearSettings resets them around every test. The sheet is looked up by its fragment
 * tag, and null means it is closed.
 */
package cn.obviza.obviza_app

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.view.View
import androidx.test.core.app.ApplicationProvider
import cn.obviza.obviza_app.ui.dialog.ShareBottomDialog
import com.facebook.share.widget.ShareDialog
import com.sina.weibo.sdk.share.WbShareHandler
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import java.io.ByteArrayOutputStream
import java.util.Random
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Sharing the open city to WeChat, Weibo, Facebook, Messenger and the system chooser. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareTest : AppTest() {
    /**
     * A getter, so the port is read on each use, from the server of the running test.
     */
    private val base get() = "http://127.0.0.1:${server.port()}"
    /**
     * Upper bound in bytes, 32768, that every checked thumbnail must fit into; the seeded share
     * image is built to exceed it.
     */
    private val thumbLimit = 32 * 1024
    /**
     * The fxUrl seeded for cities 50 and 60, and the base of the English fxUrlEn.
     */
    private val link = "http://earth.example/share/visit/50"

    /**
     * Runs both before and after each test, so a failure result or the Chinese-build flag set by
     * one test never reaches the next.
     */
    @Before @After
    fun clearSettings() {
        System.clearProperty("obviza.zhVersion")
        WbShareHandler.result = WbShareHandler.RESULT_SUCCESS
        WbShareHandler.shared.clear()
        ShareDialog.result = ShareDialog.RESULT_SUCCESS
        ShareDialog.shared.clear()
    }

    /** Starts the app ([zh]: the Chinese build) with city 50 open; its share image, noise of 200x200, is far over 32 KB. */
    private fun openSharedCity(zh: Boolean) {
        if (zh) System.setProperty("obviza.zhVersion", "true")
        // Fixed seed, so every run serves the same bytes; each pixel's alpha is forced to 0xFF,
        // and random colour noise barely compresses, so the 40000-pixel PNG stays far above 32 KB
        // and a passing thumbnail check shows the app shrank it.
        val random = Random(9)
        val image = Bitmap.createBitmap(IntArray(200 * 200) { random.nextInt() or (0xFF shl 24) }, 200, 200, Bitmap.Config.ARGB_8888)
        server.putFile("share.png", ByteArrayOutputStream().also { image.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray())
        // The Chinese fields (fxTitle, fxDescription, fxUrl) are what the Chinese build sends and
        // the En fields what the English build sends; dateUpdate reappears as the t parameter of
        // the Facebook link.
        server.addData("""{"panoramas":[{"id":50,"categoryId":1,"name":"杭州","nameEn":"Hangzhou","qnUrl":"http://files.example/seed/hz/",
            "fxImage":"$base/files/share.png","fxTitle":"杭州全景","fxTitleEn":"Hangzhou in 360°","fxDescription":"西湖","fxDescriptionEn":"West Lake",
            "fxUrl":"$link","fxUrlEn":"$link?lang=en","dateUpdate":1600000000000}],
            "hotspots":[{"id":51,"customsId":50,"name":"断桥","nameEn":"Broken Bridge","ath":"0","atv":"0","fov":"60","file":[]}]}""")
        start()
        openCity(50)
    }

    /**
     * The share sheet, found by its tag among the home fragment's children; null once dismissed or
     * never opened.
     */
    private val sheet get() = home.childFragmentManager.findFragmentByTag("share_bottom_dialog") as ShareBottomDialog?

    private fun tap(item: Int) {
        // The !! fails the test at once if no sheet is open.
        sheet!!.requireView().findViewById<View>(item).performClick()
        idle()
    }

    private fun share(item: Int) {
        click(R.id.home_share)
        tap(item)
    }

    private fun menuShown(id: Int) = sheet!!.requireView().findViewById<View>(id).visibility == View.VISIBLE

    /** The next activity the app started. */
    private fun started(): Intent? = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity

    @Test
    fun shareOpensTheBuildsMenuOnlyInAnOpenCityAndCancelCloses() {
        start()
        click(R.id.home_share)
        // Before any city is open, the share button opens no sheet.
        assertNull(sheet)

        openCity(1)
        click(R.id.home_share)
        // The default build shows only the English menu.
        assertTrue(menuShown(R.id.share_menu_en))
        assertFalse(menuShown(R.id.share_menu_cn))
        tap(R.id.share_menu_cancel)
        assertNull(sheet)

        // The first activity is torn down before the app is started again with the Chinese-build
        // flag, after which only the Chinese menu shows.
        controller.pause().stop().destroy()
        System.setProperty("obviza.zhVersion", "true")
        start()
        openCity(1)
        click(R.id.home_share)
        assertTrue(menuShown(R.id.share_menu_cn))
        assertFalse(menuShown(R.id.share_menu_en))
    }

    @Test
    fun wechatSendsTheWebPageWithASmallThumbnailToChatAndMoments() {
        openSharedCity(zh = true)
        // WeChat installed on the device, with the signature the SDK checks.
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        // Registers com.tencent.mm with Robolectric's package manager under the signature read
        // above.
        shadowOf(activity.packageManager).installPackage(PackageInfo().also {
            it.packageName = "com.tencent.mm"
            it.signatures = arrayOf(Signature(signature))
            it.applicationInfo = ApplicationInfo().also { a -> a.packageName = "com.tencent.mm" }
        })
        // Drains intents already queued, so started() inside sent() sees only the share's.
        while (started() != null) Unit

        // Shares via item, waits for the intent to WeChat's package and for the sheet to close,
        // then rebuilds the request from the intent's extras; a thumbnail of 1 to 32768 bytes
        // shows the share image was fetched and shrunk.
        fun sent(item: Int): SendMessageToWX.Req {
            share(item)
            var sent: Intent? = null
            waitUntil { sent = started(); sent != null }
            assertEquals("com.tencent.mm", sent!!.component!!.packageName)
            waitUntil { sheet == null }
            return SendMessageToWX.Req(sent!!.extras).also { assertTrue(it.message.thumbData.size in 1..thumbLimit) }
        }
        // Chat and Moments get the same page and text, told apart only by the scene.
        for ((item, scene) in listOf(R.id.share_menu_wechat to SendMessageToWX.Req.WXSceneSession, R.id.share_menu_timeline to SendMessageToWX.Req.WXSceneTimeline)) {
            val req = sent(item)
            assertEquals(scene, req.scene)
            // The Chinese build sends fxTitle, fxDescription and fxUrl, not the En fields.
            assertEquals("杭州全景", req.message.title)
            assertEquals("西湖", req.message.description)
            assertEquals(link, (req.message.mediaObject as WXWebpageObject).webpageUrl)
        }

        // A seeded city has no share image: its cover picture, served by the stand-in, is the thumbnail.
        openCity(1)
        val req = sent(R.id.share_menu_wechat)
        assertEquals("北京全景", req.message.title)
        assertEquals("http://earth.example/share/visit/1", (req.message.mediaObject as WXWebpageObject).webpageUrl)

        // A share image that can't be fetched: the page goes without a thumbnail.
        server.addData("""{"panoramas":[{"id":60,"categoryId":1,"name":"苏州","nameEn":"Suzhou","qnUrl":"http://files.example/seed/sz/",
            "fxImage":"$base/files/missing.png","fxTitle":"苏州全景","fxUrl":"$link"}],
            "hotspots":[{"id":61,"customsId":60,"name":"拙政园","nameEn":"Humble Garden","ath":"0","atv":"0","fov":"60","file":[]}]}""")
        openCity(60)
        share(R.id.share_menu_wechat)
        var toWechat: Intent? = null
        waitUntil { toWechat = started(); toWechat != null }
        val noThumb = SendMessageToWX.Req(toWechat!!.extras)
        assertEquals("苏州全景", noThumb.message.title)
        // A missing thumbnail is null data, not an empty array, and the share still goes out and
        // the sheet still closes.
        assertNull(noThumb.message.thumbData)
        waitUntil { sheet == null }
    }

    @Test
    fun weiboSharesTheWebPageAndFinishesOnEveryResult() {
        openSharedCity(zh = true)
        share(R.id.share_menu_weibo)
        // Weibo goes through WeiboShareActivity, and the sheet is already gone right after the
        // tap, without waiting.
        assertNull(sheet)
        val intent = started()!!
        assertEquals(WeiboShareActivity::class.java.name, intent.component!!.className)

        // Building the activity from the captured intent runs the share, which ends with the
        // activity finishing.
        val shared = Robolectric.buildActivity(WeiboShareActivity::class.java, intent).setup()
        waitUntil { shared.get().isFinishing }
        // single() also asserts that exactly one share was recorded.
        val page = WbShareHandler.shared.single().mediaObject
        assertEquals(link, page.actionUrl)
        assertEquals("杭州全景", page.title)
        assertEquals("西湖", page.description)
        assertTrue(page.thumbData.size in 1..thumbLimit)

        // Cancel and fail must finish the activity too; the count staying at 1 shows that neither
        // adds a shared page.
        for (result in listOf(WbShareHandler.RESULT_CANCEL, WbShareHandler.RESULT_FAIL)) {
            WbShareHandler.result = result
            val again = Robolectric.buildActivity(WeiboShareActivity::class.java, intent).setup()
            waitUntil { again.get().isFinishing }
            assertEquals(1, WbShareHandler.shared.size)
        }
    }

    @Test
    fun facebookAndMessengerShareTheEnglishLinkAndFacebookReportsTheResult() {
        openSharedCity(zh = false)
        // fxUrlEn with t appended, set to the city's dateUpdate.
        val english = "$link?lang=en&t=1600000000000"
        share(R.id.share_menu_facebook)
        assertEquals(english, ShareDialog.shared.single().contentUrl.toString())
        // Success shows the success toast and closes the sheet.
        assertEquals(activity.getString(R.string.share_success_message), ShadowToast.getTextOfLatestToast())
        assertNull(sheet)

        ShareDialog.result = ShareDialog.RESULT_FAIL
        // After a failure the fail toast shows, and no share is added to the records.
        share(R.id.share_menu_facebook)
        assertEquals(activity.getString(R.string.share_fail_message), ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShareDialog.shared.size)
        // The sheet stays, for another target.
        ShareDialog.result = ShareDialog.RESULT_SUCCESS
        // tap, not share, since the sheet is still open; Messenger also goes through ShareDialog,
        // as its second record.
        tap(R.id.share_menu_messenger)
        assertEquals(english, ShareDialog.shared[1].contentUrl.toString())
    }

    @Test
    fun otherOpensTheSystemChooserWithTheLink() {
        openSharedCity(zh = false)
        share(R.id.share_menu_other)
        val chooser = started()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser is titled with fxTitleEn and sends plain fxUrlEn, without the t parameter
        // that the Facebook link gets.
        assertEquals("Hangzhou in 360°", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE))
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("$link?lang=en", send.getStringExtra(Intent.EXTRA_TEXT))
        assertNull(sheet)
    }
}
