package cn.obviza.obviza_app

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.obviza.obviza_app.model.UserInfoViewModel
import cn.obviza.obviza_app.utils.WechatUtil
import cn.obviza.obviza_app.wxapi.WXEntryActivity
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.github.kittinunf.fuel.core.FuelManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.material.navigation.NavigationView
import com.google.gson.JsonObject
import com.lxj.xpopup.impl.LoadingPopupView
import com.sina.weibo.sdk.auth.Oauth2AccessToken
import com.sina.weibo.sdk.auth.sso.SsoHandler
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import java.io.File
import java.net.URL
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Register, email and third-party login, profile, logout and 401, language, about and update. */
class AccountTest : AppTest() {
    /**
     * These bytes are the content of every image the tests serve or pick. Downloaded copies are
     * compared with them byte for byte.
     */
    private val png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0)
    /**
     * A getter, so the port is read on each use rather than when the test object is built.
     */
    private val base get() = "http://127.0.0.1:${server.port()}"

    /**
     * Runs both before and after each test, so no test's build flag or provider account leaks into
     * the next one.
     */
    @Before @After
    fun clearSettings() {
        // With the property cleared, SharedPreferencesUtils.getZhVersion returns false, so a test
        // gets the non-Chinese build unless it sets the property itself.
        System.clearProperty("obviza.zhVersion")
        SsoHandler.account = null
        LoginManager.account = null
        AccessToken.setCurrentAccessToken(null)
    }

    // ---- helpers ----

    private fun serverLogin(email: String, password: String) =
        api("/api/login", """{"account":"$email","password":"$password"}""")

    /**
     * Reads the user the server holds for a token. By default the token is the stored appToken,
     * and the !! throws if no one is signed in.
     */
    private fun me(token: String = prefs.appToken!!) = api("/api/customer", token = token)["data"].asJsonObject

    private fun string(id: Int) = activity.getString(id)
    /**
     * Reads the activity-scoped UserInfoViewModel, the same instance the tab fragments observe
     * through requireActivity(). The value is null when signed out.
     */
    private val user get() = ViewModelProvider(activity)[UserInfoViewModel::class.java].userInfo.value
    private val drawerName get() = view<TextView>(R.id.nav_user_name).text.toString()
    /**
     * True only if a fragment with this tag exists, is added and is not hidden. A missing fragment
     * yields false through the == true comparison.
     */
    private fun shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag)?.let { it.isAdded && !it.isHidden } == true
    /**
     * The text of the most recent toast, or null when none was shown.
     */
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()
    /**
     * The error set on an input field, or null when the field passes validation.
     */
    private fun error(id: Int) = view<EditText>(id).error?.toString()

    /**
     * Fires the navigation menu item directly, without opening the drawer.
     */
    private fun drawer(item: Int) {
        view<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        idle()
    }

    /**
     * Fills the fields in the order given. The text is set without keystrokes.
     */
    private fun type(vararg fields: Pair<Int, String>) = fields.forEach { (id, text) -> view<EditText>(id).setText(text) }

    /**
     * Runs a toolbar menu action, such as save, on the toolbar inside the given container.
     */
    private fun toolbarMenu(container: Int, item: Int) {
        view<View>(container).findViewById<Toolbar>(R.id.primary_toolbar).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** A picture loaded into the avatar view, not the placeholder. */
    private fun avatarShown(id: Int) = view<ImageView>(id).drawable.let { it is BitmapDrawable && shadowOf(it).createdFromResId != R.drawable.ic_avatar }

    /** The file the stand-in keeps under a URL it serves. */
    private fun file(url: String): ByteArray = URL(url).readBytes()

    /** WeChat answering the app's auth request: the intent WXEntryActivity gets, as the SDK's handleIntent reads it. */
    private fun wechatAnswers(code: String?, errCode: Int = BaseResp.ErrCode.ERR_OK) {
        // Reads WechatUtil's private static authState by reflection (get(null) reads a static
        // field), so the reply carries the state the app sent with its request.
        val state = WechatUtil::class.java.getDeclaredField("authState").apply { isAccessible = true }.get(null)
        // A null code together with ERR_USER_CANCEL stands for the user backing out of WeChat.
        val resp = SendAuth.Resp().also { it.code = code; it.state = state as String?; it.errCode = errCode }
        val content = "weixin://sendresp"
        val sdk = com.tencent.mm.opensdk.constants.Build.SDK_INT
        val intent = Intent(activity, WXEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdk).putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"))
        // setup() takes the activity through create, start and resume, so it handles the intent as
        // it would on a real launch.
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, intent).setup()
        idle()
        // The entry activity must close itself once it has handled the reply.
        assertTrue(entry.get().isFinishing)
    }

    /** Google's sign-in screen answering the app's request 1201, with the account or cancelled. */
    private fun googleAnswers(account: GoogleSignInAccount?) {
        // Takes the request the Google button started. The assertion below checks that the app's
        // manifest has an activity for it.
        val request = shadowOf(activity).nextStartedActivityForResult
        // Google's SignInHubActivity, declared in the app's manifest.
        assertNotNull(activity.packageManager.resolveActivity(request.intent, 0))
        // A success carries the account, and a cancel carries a SIGN_IN_CANCELLED status. These
        // are the extras the sign-in result is read from.
        val data = Intent().apply {
            if (account != null) putExtra("googleSignInAccount", account)
            else putExtra("googleSignInStatus", Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED))
        }
        // The result goes back to the activity that asked, with RESULT_OK for an account and
        // RESULT_CANCELED otherwise.
        shadowOf(activity).receiveResult(request.intent, if (account != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        idle()
    }

    /** Logged in by a provider whose avatar the app downloads and uploads: the user shows with a copy of it. */
    private fun loggedInWithAvatarCopy(name: String, avatar: String) {
        // Waits in stages: the name first, then an avatar URL under the server's /files/, then the
        // image actually drawn.
        waitUntil { drawerName == name }
        waitUntil { user?.avatar?.startsWith("$base/files/") == true }
        waitUntil { avatarShown(R.id.nav_user_avatar) }
        assertFalse(shown("login_fragment"))
        // The avatar must not be the provider's URL. The app stores its own copy instead.
        assertTrue(user!!.avatar != avatar)
        // The copy must have the same bytes as the provider's picture.
        assertArrayEquals(png, file(user!!.avatar))
        // The server's record and the local user must agree on the copied avatar URL.
        assertEquals(user!!.avatar, me()["avatar"].asString)
    }

    // ---- jobs ----

    @Test
    fun registerChecksTheFormCreatesTheAccountAndRefusesItTwice() {
        start()
        drawer(R.id.nav_profile)
        click(R.id.login_go_register)
        fun submit(email: String, password: String, confirm: String) {
            type(R.id.register_input_email to email, R.id.register_input_password to password, R.id.register_input_confirm_password to confirm)
            click(R.id.register_button)
        }
        // Each invalid case sets an error on its own field: an address without a dotted domain,
        // then a five-character password, then a confirmation that differs.
        submit("dan@example", "secret1", "secret1")
        assertEquals(string(R.string.login_email_error), error(R.id.register_input_email))
        submit("dan@example.com", "12345", "12345")
        assertEquals(string(R.string.login_password_too_short), error(R.id.register_input_password))
        submit("dan@example.com", "secret1", "secret2")
        assertEquals(string(R.string.register_confirm_password_error), error(R.id.register_input_confirm_password))

        // A valid form closes the register screen, shows a success toast, returns to login, and
        // the new account can log in on the server.
        submit("dan@example.com", "secret1", "secret1")
        waitUntil { !shown("register_fragment") }
        assertEquals(string(R.string.register_success_message), toast())
        assertTrue(shown("login_fragment"))
        assertEquals(200, serverLogin("dan@example.com", "secret1")["code"].asInt)

        // Registering the same address again shows the server's message as a toast, and the
        // register screen stays open.
        click(R.id.login_go_register)
        submit("dan@example.com", "secret1", "secret1")
        waitUntil { toast() == "account already registered" }
        assertTrue(shown("register_fragment"))
    }

    /**
     * Email login: form checks, a wrong password, success with the server's avatar, and the
     * session kept across an activity restart.
     */
    @Test
    fun emailLoginChecksTheFormShowsTheUserAndKeepsItAfterARestart() {
        // The account and its avatar are set up on the server first. The local token and user are
        // then cleared, so the app starts signed out.
        val token = signUp("eve@example.com")
        server.putFile("eve.png", png)
        api("/api/modifyUser", """{"avatar":"$base/files/eve.png"}""", token)
        prefs.appToken = null
        prefs.userInfo = null
        start()
        // Signed out, the drawer shows the default nickname and only the placeholder avatar.
        assertEquals(string(R.string.default_nickname), drawerName)
        assertFalse(avatarShown(R.id.nav_user_avatar))
        drawer(R.id.nav_profile)
        fun login(email: String, password: String) {
            type(R.id.login_input_email to email, R.id.login_input_password to password)
            click(R.id.login_button)
        }
        login("e@x.c", "secret1")
        assertEquals(string(R.string.login_email_error), error(R.id.login_input_email))
        login("eve@example.com", "12345")
        assertEquals(string(R.string.login_password_too_short), error(R.id.login_input_password))
        // A well-formed login the server rejects shows a failure toast and stores no token.
        login("eve@example.com", "wrong12")
        waitUntil { toast() == string(R.string.login_failed_message) }
        assertNull(prefs.appToken)

        // The expected nickname is the part of the email before the @, and the avatar is the one
        // set on the server above.
        login("eve@example.com", "secret1")
        waitUntil { drawerName == "eve" && avatarShown(R.id.nav_user_avatar) }
        assertFalse(shown("login_fragment"))
        assertEquals("eve@example.com", me()["email"].asString)

        // The signed-in user must still appear after the activity is destroyed and started again.
        controller.pause().stop().destroy()
        start()
        waitUntil { drawerName == "eve" && avatarShown(R.id.nav_user_avatar) }
    }

    /**
     * Chinese build: both WeChat and Weibo login, first cancelled and then successful.
     */
    @Test
    fun chineseBuildLogsInWithWechatAndWeibo() {
        // Setting this makes getZhVersion return true, which is why the Chinese login row is
        // expected to be visible.
        System.setProperty("obviza.zhVersion", "true")
        server.putFile("wei.png", png)
        server.putFile("bo.png", png)
        // The server maps the WeChat code wx-code and the Weibo uid 1001 to users with their own
        // avatars.
        server.addWechatUser("wx-code", "Wei", "$base/files/wei.png")
        server.addWeiboUser("1001", "Bo", "$base/files/bo.png")
        start()
        drawer(R.id.nav_profile)
        assertEquals(View.VISIBLE, view<View>(R.id.login_cn_third).visibility)

        click(R.id.login_weibo)                                   // no Weibo account: cancelled
        click(R.id.login_wechat)
        // A cancelled WeChat reply leaves the login screen open and stores no token.
        wechatAnswers(null, BaseResp.ErrCode.ERR_USER_CANCEL)
        assertTrue(shown("login_fragment"))
        assertNull(prefs.appToken)

        click(R.id.login_wechat)
        wechatAnswers("wx-code")
        waitUntil { drawerName == "Wei" && avatarShown(R.id.nav_user_avatar) }
        assertFalse(shown("login_fragment"))

        // Logging out between providers makes the Weibo login start from a signed-out state.
        drawer(R.id.nav_exit)
        drawer(R.id.nav_profile)
        // The uid 1001 matches the Weibo user added to the server above.
        SsoHandler.account = Oauth2AccessToken("wb-token", "1001")
        click(R.id.login_weibo)
        loggedInWithAvatarCopy("Bo", "$base/files/bo.png")
    }

    /**
     * Non-Chinese build: Facebook and Google login, first cancelled and then successful, and a
     * returning Facebook user.
     */
    @Test
    fun otherBuildLogsInWithFacebookAndGoogle() {
        server.putFile("fay.png", png)
        server.putFile("gus.png", png)
        start()
        drawer(R.id.nav_profile)
        assertEquals(View.VISIBLE, view<View>(R.id.login_en_third).visibility)

        // No account is set on LoginManager yet, so the Facebook login is cancelled.
        click(R.id.login_facebook)                                // no Facebook account: cancelled
        click(R.id.login_google)
        googleAnswers(null)
        assertTrue(shown("login_fragment"))
        assertNull(prefs.appToken)

        // The profile JSON has an id, a name and picture.data.url, which points at the served
        // image.
        LoginManager.account = JSONObject().put("id", "fb-7").put("name", "Fay")
            .put("picture", JSONObject().put("data", JSONObject().put("url", "$base/files/fay.png")))
        click(R.id.login_facebook)
        loggedInWithAvatarCopy("Fay", "$base/files/fay.png")
        // Kept so the returning login later in this test can be compared against it.
        val fayAvatar = user!!.avatar

        drawer(R.id.nav_exit)
        drawer(R.id.nav_profile)
        click(R.id.login_google)
        googleAnswers(GoogleSignInAccount.zaa("g-9", null, "gus@example.com", "Gus", null, null,
            Uri.parse("$base/files/gus.png"), 0L, "g-9", emptySet()))
        loggedInWithAvatarCopy("Gus", "$base/files/gus.png")
        // The Google account's email must reach the server's record.
        assertEquals("gus@example.com", me()["email"].asString)

        drawer(R.id.nav_exit)
        drawer(R.id.nav_profile)
        click(R.id.login_facebook)                                // a returning user: the avatar is kept, not copied again
        waitUntil { drawerName == "Fay" && avatarShown(R.id.nav_user_avatar) }
        // The sleep and idle give a second avatar copy time to happen if the app made one, so the
        // check below would catch a changed avatar.
        Thread.sleep(1000)
        idle()
        assertEquals(fayAvatar, me()["avatar"].asString)
    }

    /**
     * Facebook login failures each show a message and clear the loading popup. A picture that
     * can't be downloaded results in no avatar at all.
     */
    @Test
    fun failedFacebookLoginsSayWhyAndAnAvatarThatCannotBeFetchedIsNotKept() {
        val hal = JSONObject().put("id", "fb-5").put("name", "Hal")
            .put("picture", JSONObject().put("data", JSONObject().put("url", "$base/files/missing.png")))
        // True while a LoadingPopupView is attached to the activity's content view.
        fun loading() = view<ViewGroup>(android.R.id.content).children.any { it is LoadingPopupView }
        start()
        drawer(R.id.nav_profile)

        // Facebook's graph has nothing for the account by the time the app asks.
        LoginManager.account = hal
        // The account is cleared between the click and idle(), so the later lookup finds nothing.
        view<View>(R.id.login_facebook).performClick()
        LoginManager.account = null
        idle()
        assertEquals(string(R.string.server_error_message), toast())
        assertFalse(loading())

        // The service can't be reached.
        LoginManager.account = hal
        // Port 1 on the loopback address has nothing listening, so the app's server request fails.
        FuelManager.instance.basePath = "http://127.0.0.1:1"
        click(R.id.login_facebook)
        // This toast text is matched exactly, not read from a string resource.
        waitUntil { toast() == "server error" }
        assertFalse(loading())
        assertTrue(shown("login_fragment"))
        assertNull(prefs.appToken)

        // Signed in, with a picture that can't be downloaded: no avatar is uploaded for it.
        FuelManager.instance.basePath = base
        click(R.id.login_facebook)
        waitUntil { drawerName == "Hal" }
        // Polls for about a second so an avatar upload, if one were attempted, would have time to
        // reach the server.
        repeat(20) { Thread.sleep(50); idle() }
        // missing.png was never put on the server, so the avatar stays empty.
        assertEquals("", me()["avatar"].asString)
    }

    /**
     * Profile: shows the user, then saves a nickname, a password and an avatar, each checked on
     * the server.
     */
    @Test
    fun profileShowsTheUserAndSavesNicknamePasswordAndAvatar() {
        // signedIn sets up a session before start(), so the profile opens instead of the login
        // screen.
        signedIn("fox@example.com")
        start()
        drawer(R.id.nav_profile)
        assertTrue(shown("profile_fragment"))
        assertEquals("fox", view<TextView>(R.id.profile_nickname).text.toString())
        assertEquals("fox@example.com", view<TextView>(R.id.profile_email).text.toString())

        click(R.id.profile_change_nickname)
        type(R.id.profile_edit_input_nickname to "")
        toolbarMenu(R.id.profile_edit_toolbar, R.id.profile_save)
        assertEquals(string(R.string.profile_change_nickname_error), error(R.id.profile_edit_input_nickname))
        // The nickname field keeps at most 16 characters, so 17 typed characters leave 16.
        type(R.id.profile_edit_input_nickname to "a".repeat(17))
        assertEquals(16, view<EditText>(R.id.profile_edit_input_nickname).text.length)
        type(R.id.profile_edit_input_nickname to "Foxy")
        toolbarMenu(R.id.profile_edit_toolbar, R.id.profile_save)
        waitUntil { !shown("profile_edit_fragment") }
        assertEquals("Foxy", view<TextView>(R.id.profile_nickname).text.toString())
        assertEquals("Foxy", drawerName)
        assertEquals("Foxy", me()["nickname"].asString)

        click(R.id.profile_change_password)
        fun password(old: String, new: String, confirm: String) {
            type(R.id.profile_edit_input_password to old, R.id.profile_edit_input_new_password to new,
                R.id.profile_edit_input_confirm_new_password to confirm)
            toolbarMenu(R.id.profile_edit_toolbar, R.id.profile_save)
        }
        // A mismatched confirmation is caught on the form. A wrong old password, in the next step,
        // is refused and shows a failure toast.
        password("secret1", "secret2", "secret3")
        assertEquals(string(R.string.register_confirm_password_error), error(R.id.profile_edit_input_confirm_new_password))
        password("wrong12", "secret2", "secret2")
        waitUntil { toast() == string(R.string.save_failed) }
        password("secret1", "secret2", "secret2")
        waitUntil { !shown("profile_edit_fragment") }
        // The password change must hold on the server: the new password now logs in.
        assertEquals(200, serverLogin("fox@example.com", "secret2")["code"].asInt)

        // Granting storage read up front keeps a permission prompt from getting in the way of the
        // picker.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val picked = File(activity.cacheDir, "picked.png").apply { writeBytes(png) }
        fun pickAvatar() {
            click(R.id.profile_avatar)
            val pick = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
            // The picker replies with a file Uri for the image written to the cache above.
            shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        }
        // The upload fails (nothing listens where it goes): no avatar is saved.
        System.setProperty("obviza.qiniu.up", "127.0.0.1:1")
        // The save_failed toast from the password step would otherwise satisfy the wait below at
        // once.
        ShadowToast.reset()
        pickAvatar()
        waitUntil { toast() == string(R.string.save_failed) }
        assertEquals("", me()["avatar"].asString)
        // The upload target now points at the local server, so this second pick can succeed.
        System.setProperty("obviza.qiniu.up", "127.0.0.1:${server.port()}")
        pickAvatar()
        // Right after the pick, nothing is drawn yet. The image appears only after the upload and
        // save complete.
        assertFalse(avatarShown(R.id.profile_avatar))
        // Done only when the server has a non-empty avatar, the local user agrees with it, and the
        // image is drawn.
        waitUntil { me()["avatar"].asString.let { it.isNotEmpty() && it == user!!.avatar } && avatarShown(R.id.profile_avatar) }
        assertArrayEquals(png, file(user!!.avatar))
        assertEquals(string(R.string.save_success), toast())
    }

    /**
     * Exit clears the session. A stored token the server rejects with 401 sends the user back to
     * login.
     */
    @Test
    fun exitLogsOutAndA401OpensLogin() {
        LoginManager.account = JSONObject().put("id", "fb-8").put("name", "Gil")
        start()
        drawer(R.id.nav_profile)
        click(R.id.login_facebook)
        waitUntil { drawerName == "Gil" }
        // Logging out resets the drawer and clears the token, the view-model user and Facebook's
        // current access token.
        drawer(R.id.nav_exit)
        assertEquals(string(R.string.default_nickname), drawerName)
        assertNull(prefs.appToken)
        assertNull(user)
        assertNull(AccessToken.getCurrentAccessToken())
        drawer(R.id.nav_profile)
        assertTrue(shown("login_fragment"))

        // A session the server no longer knows: the next call that needs a user gets 401.
        controller.pause().stop().destroy()
        // A restart with a stored token and user puts the app in a session the server does not
        // recognize.
        prefs.appToken = "expired"
        prefs.userInfo = """{"nickname":"Gil","avatar":"","source":"2"}"""
        start()
        // The name comes from the stored user JSON, before any server call.
        assertEquals("Gil", drawerName)
        drawer(R.id.nav_profile)
        click(R.id.profile_change_nickname)
        type(R.id.profile_edit_input_nickname to "Gilbert")
        toolbarMenu(R.id.profile_edit_toolbar, R.id.profile_save)
        // login opens, the user is gone, and the request's own call returns (its thread is not kept)
        waitUntil { shown("login_fragment") && user == null && ShadowToast.showedToast(string(R.string.save_failed)) }
        // Besides the save failure, the token-invalid message must have been shown.
        assertTrue(ShadowToast.showedToast(string(R.string.auth_token_invalid)))
        assertEquals(string(R.string.default_nickname), drawerName)
        assertNull(prefs.appToken)
    }

    /**
     * Language: each choice restarts the app, shows text in that language and passes it to the web
     * view URL.
     */
    @Test
    fun languageSettingRestartsTheAppInTheChosenLanguage() {
        start()
        // Lists each language row's label and whether its check icon is visible.
        fun languages(): List<Pair<String, Boolean>> {
            drawer(R.id.nav_setting)
            click(R.id.setting_language)
            val list = view<RecyclerView>(R.id.language_setting_recycler)
            return (0 until list.childCount).map { list.getChildAt(it) }.map {
                it.findViewById<TextView>(R.id.primary_language_setting_name).text.toString() to
                    (it.findViewById<View>(R.id.primary_language_setting_icon).visibility == View.VISIBLE)
            }
        }
        // Picking a row finishes the activity. The test then builds a new MainActivity from the
        // intent it started, as the system would.
        fun choose(row: Int) {
            view<RecyclerView>(R.id.language_setting_recycler).getChildAt(row).performClick()
            idle()
            assertTrue(activity.isFinishing)
            val next = shadowOf(activity).nextStartedActivity
            controller.pause().stop().destroy()
            controller = Robolectric.buildActivity(MainActivity::class.java, next).setup()
            idle()
        }
        // With the stored locale at its default of auto, the first row is checked.
        assertEquals(listOf("Auto" to true, "中文" to false, "English" to false), languages())
        choose(1)
        assertEquals("zh", prefs.locale)
        assertEquals("点击登录", drawerName)
        // The web page gets the chosen language as a language query parameter in its URL.
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("language=zh-CN"))
        // After switching to Chinese, the auto row's own label is also shown in Chinese.
        assertEquals(listOf("跟随系统" to false, "中文" to true, "English" to false), languages())
        choose(2)
        assertEquals("en", prefs.locale)
        assertEquals("Tap to sign in", drawerName)
        assertTrue(shadowOf(webView).lastLoadedUrl.endsWith("language=en-US"))
        assertEquals(listOf("Auto" to false, "中文" to false, "English" to true), languages())
    }

    /**
     * About: version text, agreement pages, and update checks with no update, a skipped update and
     * a forced update.
     */
    @Test
    fun aboutShowsTheVersionTheAgreementsAndChecksForUpdates() {
        System.setProperty("obviza.zhVersion", "true")
        start()
        drawer(R.id.nav_setting)
        click(R.id.setting_about)
        assertEquals("Version 1.0", view<TextView>(R.id.about_app_version).text.toString())
        val about = activity.supportFragmentManager.findFragmentByTag("about_fragment")!!
        // Each agreement row opens a dialog whose web view loads the named page.
        for ((row, page) in listOf(R.id.about_user_agreement to "user_agreement_en.html", R.id.about_privacy_policy to "privacy_policy_en.html")) {
            click(row)
            val agreement = about.childFragmentManager.findFragmentByTag("agreement_fragment") as DialogFragment
            assertTrue(shadowOf(agreement.requireView().findViewById<WebView>(R.id.agreement_webview)).lastLoadedUrl.endsWith("/$page"))
            agreement.dismiss()
            idle()
        }

        click(R.id.about_update_check)                                       // the stand-in's version is the app's own
        // This no-update message is found by view tag, while the update dialog below is found by
        // id.
        waitUntil { activity.window.decorView.findViewWithTag<TextView>("tv_content")?.text == string(R.string.app_new_no_update_message) }
        activity.window.decorView.findViewWithTag<TextView>("tv_confirm").performClick()
        idle()

        // The server now offers version 1.1, code 21, with an apk URL and release notes, not
        // forced.
        server.setVersion("1.1", 21, "$base/files/obviza.apk", "Faster panoramas", false)
        click(R.id.about_update_check)
        waitUntil { activity.findViewById<TextView>(R.id.tv_content)?.text == "Faster panoramas" }
        assertEquals("1.1", view<TextView>(R.id.tv_title).text.toString())
        click(R.id.tv_cancel)
        // Cancelling stores the offered code 21 as the version to skip.
        assertEquals(21, prefs.skipVersionCode)

        // A manual check still offers the skipped version, and this time it is confirmed.
        click(R.id.about_update_check)
        waitUntil { activity.findViewById<TextView>(R.id.tv_confirm) != null }
        click(R.id.tv_confirm)
        server.setVersion("1.2", 22, "$base/files/obviza.apk", "Required", true)  // a forced update can't be skipped
        click(R.id.about_update_check)
        waitUntil { activity.findViewById<TextView>(R.id.tv_content)?.text == "Required" }
        // A forced update hides the cancel button.
        assertEquals(View.GONE, view<View>(R.id.tv_cancel).visibility)
        val downloads = shadowOf(activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager)
        // By this point exactly one download request has been made, and it is for the apk URL.
        assertEquals(1, downloads.requestCount)
        assertEquals("$base/files/obviza.apk", shadowOf(downloads.getRequest(0)).uri.toString())
    }
}
