/*
 * Drives sign-in, the profile screen and account deletion end to end. ShareSDK.setIdentity fixes
 * what the WeChat or QQ login returns, and clicks go through the real views. Results are checked
 * in navigation, stored preferences, the drawer header and the server's own replies. meStatus asks
 * the server directly whether a token is still accepted, which shows that deletion took effect
 * there and not only in the app. The dialog helpers act on the latest dialog Robolectric recorded,
 * so each must run after the dialog it means has appeared.
 */
package cn.obviza.bigpixelvip

import android.content.DialogInterface
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import cn.obviza.bigpixelvip.data.model.User
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.navigation.NavigationView
import com.lxj.xpopup.impl.LoadingPopupView
import com.sun.net.httpserver.HttpServer
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Login through WeChat and QQ, profile and account deletion, against the stand-in service. */
class AccountTest : AppTest() {
    private val wechatUser = """{"openid":"wx-1","nickname":"Wei","headimgurl":"","sex":1}"""
    private val headerName get() = view<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.nav_user_name)

    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()
    /**
     * Presses the positive button and then lets pending work run, so callbacks started by the
     * press have finished before the next check.
     */
    private fun confirmDialog() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Calls the me endpoint with the token as a bearer header and returns the HTTP status; the
     * tests expect 200 while the account exists and 401 once it has been deleted.
     */
    private fun meStatus(token: String): Int {
        val c = URL("http://127.0.0.1:${server.port()}/vipservice/user/v1/me").openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Bearer $token")
        return c.responseCode
    }

    @Test
    fun profileEntriesLeadToLoginWhoseTipsOpenTheDocuments() {
        start()
        click(R.id.home_profile_button)
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        val tips = view<TextView>(R.id.login_tips_text)
        (tips.text as Spanned).getSpans(13, 14, ClickableSpan::class.java).single().onClick(tips)
        idle()
        assertEquals(R.id.privacyFragment, nav.currentDestination!!.id)
        assertEquals("privacy_policy", nav.currentBackStackEntry!!.arguments!!.getString("docName"))
        nav.popBackStack(R.id.homeFragment, false)
        idle()
        view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_profile, 0)
        idle()
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
    }

    @Test
    fun wechatLoginAsksForConsentThenSignsInAndIsKeptAfterRestart() {
        ShareSDK.setIdentity(Wechat.NAME, wechatUser)
        start()
        click(R.id.home_profile_button)
        click(R.id.login_wechat_button)
        // With the policy box unticked, the WeChat button first shows a consent dialog, and
        // confirming it continues the login.
        assertEquals(activity.getString(R.string.login_tips_desc_read_confirm), dialogMessage())
        confirmDialog()
        // Login is asynchronous, so the test waits for the return to home instead of idling for a
        // fixed time.
        waitUntil { nav.currentDestination!!.id == R.id.homeFragment }
        assertEquals(activity.getString(R.string.login_success_message), ShadowToast.getTextOfLatestToast())
        assertEquals(200, meStatus(prefs.getAuthToken()!!))
        assertEquals("Wei", headerName.text)

        controller.pause().stop().destroy()
        start()
        assertEquals("Wei", headerName.text)
        assertEquals("wx-1", prefs.getUser()!!.openId)
    }

    @Test
    fun qqLoginWithPolicyTickedSignsInWithTheQqIdentity() {
        ShareSDK.setIdentity(QQ.NAME, """{"userId":"qq-9","nickname":"Qing","figureurl_qq":"","gender":"女"}""")
        start()
        click(R.id.home_profile_button)
        click(R.id.login_checkbox)
        click(R.id.login_qq_button)
        waitUntil { nav.currentDestination!!.id == R.id.homeFragment }
        val user = prefs.getUser()!!
        // The stored user must carry the QQ nickname and id, with platform 2 and sex 2 as the app
        // derives them from this identity.
        assertEquals(listOf("Qing", "qq-9", 2, 2), listOf(user.name, user.openId, user.platform, user.sex))
    }

    @Test
    fun cancelledFailedAndRefusedSignInsShowTheirMessages() {
        start()
        click(R.id.home_profile_button)
        click(R.id.login_checkbox)
        // A null identity makes the login report cancellation and "error" makes it fail. An
        // identity without an id reaches the server, whose refusal text appears as the toast.
        ShareSDK.setIdentity(Wechat.NAME, null)
        click(R.id.login_wechat_button)
        assertEquals(activity.getString(R.string.login_cancel_login), ShadowToast.getTextOfLatestToast())
        ShareSDK.setIdentity(Wechat.NAME, "error")
        click(R.id.login_wechat_button)
        assertEquals(activity.getString(R.string.login_error_message), ShadowToast.getTextOfLatestToast())
        ShareSDK.setIdentity(Wechat.NAME, """{"nickname":"NoId"}""")
        click(R.id.login_wechat_button)
        waitUntil { ShadowToast.getTextOfLatestToast() == "platform and openId required" }
        assertEquals(R.id.loginFragment, nav.currentDestination!!.id)
        assertNull(prefs.getUser())
    }

    @Test
    fun profileDeletesTheAccountAtTheServerAndSignsOut() {
        ShareSDK.setIdentity(Wechat.NAME, wechatUser)
        start()
        click(R.id.home_profile_button)
        click(R.id.login_checkbox)
        click(R.id.login_wechat_button)
        waitUntil { nav.currentDestination!!.id == R.id.homeFragment }
        val token = prefs.getAuthToken()!!

        click(R.id.home_profile_button)
        assertEquals(R.id.profileFragment, nav.currentDestination!!.id)
        assertTrue(launcher.Screen.tree(activity.window.decorView).contains("\"Wei\""))
        view<MaterialToolbar>(R.id.profile_toolbar).menu.performIdentifierAction(R.id.profile_menu_delete_account, 0)
        idle()
        assertEquals(activity.getString(R.string.profile_message_delete_notice), dialogMessage())
        // Confirming sends the deletion; the success dialog appears only once the server has
        // answered, which is why the test waits.
        confirmDialog()
        waitUntil { dialogMessage() == activity.getString(R.string.profile_message_delete_success) }
        // Confirming the success dialog sets the token to an empty string, clears the user, then
        // pops back to home.
        confirmDialog()
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
        assertEquals("", prefs.getAuthToken())
        assertNull(prefs.getUser())
        assertEquals(activity.getString(R.string.default_nickname), headerName.text)
        assertEquals(401, meStatus(token))
    }

    @Test
    fun deletionTheServiceDoesNotConfirmKeepsTheUserSignedIn() {
        // A service that answers the deletion with {"ok":false}.
        val calls = AtomicInteger()
        val service = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                calls.incrementAndGet()
                val body = """{"ok":false}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong())
                ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            // Set again after the base class pointed the app at its own server, so the activity
            // started here talks to this server instead.
            System.setProperty("bigpixelvip.baseUrl", "http://127.0.0.1:${service.address.port}/vipservice")
            prefs.setAuthToken("token-7")
            prefs.setUser(User("7", "Alice", "", 1, false, 0, "o7", 2))
            start()
            click(R.id.home_profile_button)
            view<MaterialToolbar>(R.id.profile_toolbar).menu.performIdentifierAction(R.id.profile_menu_delete_account, 0)
            idle()
            confirmDialog()
            // Waits until exactly one request has arrived and the loading popup has left the
            // content view, which means the reply has been handled.
            waitUntil { calls.get() == 1 && view<ViewGroup>(android.R.id.content).children.none { it is LoadingPopupView } }
            // The latest dialog is still the confirmation notice, so no success dialog was shown,
            // and the screen, token and header stay unchanged.
            assertEquals(activity.getString(R.string.profile_message_delete_notice), dialogMessage())
            assertEquals(R.id.profileFragment, nav.currentDestination!!.id)
            assertEquals("token-7", prefs.getAuthToken())
            assertEquals("Alice", headerName.text)
        } finally {
            service.stop(0)
        }
    }
}
