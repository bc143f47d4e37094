/*
 * Covers first start and the home screen. Without stored consent, the splash screen shows the
 * consent dialog. Its links open the documents in a PrivacyFragment, and its buttons either store
 * consent and go home or finish the activity. The home WebView talks to the app through the bridge
 * registered as "obviza", and back steps are checked from panorama to list to exit. The drawer
 * test starts with a stored user and checks that exit clears the token and user and that the about
 * screen opens both documents.
 */
package cn.obviza.bigpixelvip

import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import cn.obviza.bigpixelvip.component.privacy.PrivacyAgreementDialog
import cn.obviza.bigpixelvip.data.model.User
import cn.obviza.bigpixelvip.ui.privacy.PrivacyFragment
import com.google.android.material.navigation.NavigationView
import com.mob.MobSDK
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Start, privacy consent, home page and drawer. */
class StartTest : AppTest() {
    private val webView get() = view<WebView>(R.id.home_web_view)
    /**
     * Climbs three parents from the consent text to find the dialog; it returns null once the text
     * is gone from the activity or its ancestor is not that dialog.
     */
    private fun consentDialog() = activity.findViewById<TextView>(R.id.privacy_text)?.let { it.parent.parent.parent as? PrivacyAgreementDialog }

    /**
     * The document sheet is looked up among the child fragments of the navigation host, and it
     * must be the only PrivacyFragment there.
     */
    private fun privacySheet() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.filterIsInstance<PrivacyFragment>().single()

    private fun assertPrivacySheet(doc: String, title: Int) {
        val sheet = privacySheet().requireView()
        // Each document is loaded from the app's assets in day mode, and the toolbar title names
        // the document.
        assertEquals("file:///android_asset/privacy/$doc.html?mode=day",
            shadowOf(sheet.findViewById<WebView>(R.id.privacy_web_view)).lastLoadedUrl)
        assertEquals(activity.getString(title),
            sheet.findViewById<com.google.android.material.appbar.MaterialToolbar>(R.id.privacy_toolbar).title)
    }

    private fun clickSpan(text: TextView, start: Int) {
        (text.text as Spanned).getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(text)
        idle()
    }

    @Test
    fun firstStartAsksConsentAndAgreeingIsRemembered() {
        start(agreed = false)
        assertEquals(R.id.splashFragment, nav.currentDestination!!.id)
        // Offsets 63 and 70 fall inside the two links of the consent text: the first opens the
        // user agreement, the second the privacy policy.
        clickSpan(view(R.id.privacy_text), 63)
        assertPrivacySheet("user_agreement", R.string.privacy_title_user)
        nav.popBackStack()
        idle()
        clickSpan(view(R.id.privacy_text), 70)
        assertPrivacySheet("privacy_policy", R.string.privacy_title_privacy)
        nav.popBackStack()
        idle()

        click(R.id.privacy_confirm_button)
        assertTrue(prefs.isUserAgreePrivacyPolicy)
        // Agreeing also grants the MobSDK privacy policy, not just the stored flag.
        assertEquals(true, MobSDK.policyGranted)
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
        assertNull(consentDialog())

        controller.pause().stop().destroy()
        // Started without setting consent, so reaching home can only come from the agreement
        // stored by the earlier start.
        start(agreed = false)
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
        assertNull(consentDialog())
    }

    @Test
    fun refusingConsentFinishes() {
        start(agreed = false)
        click(R.id.privacy_refuse_button)
        assertTrue(activity.isFinishing)
        // The dialog then closes with the activity, which is no agreement.
        consentDialog()!!.dismiss()
        idle()
        assertFalse(prefs.isUserAgreePrivacyPolicy)
    }

    @Test
    fun pageOpensPanoramaAndBackReturnsToListThenExits() {
        start()
        assertEquals("file:///android_asset/web/index.html", shadowOf(webView).lastLoadedUrl)
        val bridge = shadowOf(webView).getJavascriptInterface("obviza") as MainActivity.JsObject
        // A CITY_LOADED message from the page shows the back button; pressing it sends
        // BACK_TO_LIST to the page through callJs.
        bridge.callApp("""{"method":"CITY_LOADED","data":{"id":"1"}}""")
        idle()
        assertEquals(android.view.View.VISIBLE, view<android.view.View>(R.id.home_back_button).visibility)
        click(R.id.home_back_button)
        assertEquals("javascript:callJs('{\"method\":\"BACK_TO_LIST\"}')", shadowOf(webView).lastEvaluatedJavascript)

        bridge.callApp("""{"method":"CITY_LOADED","data":{"id":"2"}}""")
        idle()
        assertEquals(android.view.View.VISIBLE, view<android.view.View>(R.id.home_back_button).visibility)
        // The system back also leaves the panorama first: it hides the back button and keeps the
        // app on home.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(android.view.View.GONE, view<android.view.View>(R.id.home_back_button).visibility)
        assertFalse(activity.isFinishing)
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)

        // From the list, the first back only shows a toast, and the second finishes the activity.
        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(activity.getString(R.string.press_and_exit_app), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun drawerShowsDefaultUserOpensAboutDocumentsAndExitLogsOut() {
        prefs.setAuthToken("old-token")
        prefs.setUser(User("7", "Alice", "", 1, false, 0, "o7", 2))
        start()
        val drawer = view<DrawerLayout>(R.id.home_drawer)
        val navView = view<NavigationView>(R.id.nav_view)
        val name = navView.getHeaderView(0).findViewById<TextView>(R.id.nav_user_name)
        assertEquals("Alice", name.text)

        click(R.id.home_menu_button)
        repeat(40) { idle(16); drawer.computeScroll() } // the frames of the drawer's slide
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))
        // Choosing exit sets the token to an empty string and clears the user, and the header
        // falls back to the default nickname and avatar resource.
        navView.menu.performIdentifierAction(R.id.nav_exit, 0)
        idle()
        repeat(40) { idle(16); drawer.computeScroll() } // the drawer closes itself after the choice
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals("", prefs.getAuthToken())
        assertNull(prefs.getUser())
        assertEquals(activity.getString(R.string.default_nickname), name.text)
        val avatar = navView.getHeaderView(0).findViewById<ImageView>(R.id.nav_user_avatar)
        assertEquals(R.drawable.ic_avatar, shadowOf(avatar.drawable).createdFromResId)

        // The settings item opens the about screen, whose two entries open the same document
        // sheets as the consent links.
        navView.menu.performIdentifierAction(R.id.nav_setting, 0)
        idle()
        assertEquals(R.id.aboutFragment, nav.currentDestination!!.id)
        click(R.id.about_user_agreement)
        assertPrivacySheet("user_agreement", R.string.privacy_title_user)
        nav.popBackStack()
        idle()
        click(R.id.about_privacy_policy)
        assertPrivacySheet("privacy_policy", R.string.privacy_title_privacy)
    }
}
