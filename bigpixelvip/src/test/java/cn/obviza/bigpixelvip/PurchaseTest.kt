/*
 * Checks the membership purchase flow against a BigpixelServer. A locked panorama is opened by
 * calling the page's JavaScript bridge directly. Plans are found by walking the whole view tree,
 * and prices and titles are read from the printed tree. Orders and redeem codes are checked or
 * seeded through the server object itself.
 */
package cn.obviza.bigpixelvip

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import cn.obviza.bigpixelvip.component.purchase.MembershipPlanView
import cn.obviza.bigpixelvip.data.model.User
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.card.MaterialCardView
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import launcher.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Membership purchase, checkout and redeem code, against the stand-in service. */
class PurchaseTest : AppTest() {
    private fun screen() = Screen.tree(activity.window.decorView)
    private fun plans() = all(activity.window.decorView).filterIsInstance<MembershipPlanView>()
    private fun checked() = plans().map { it.findViewById<MaterialCardView>(R.id.component_membership_card).isChecked }
    /**
     * Depth-first walk that returns the view followed by all its descendants; a view that is not a
     * ViewGroup yields only itself.
     */
    private fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun dialogMessage() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /**
     * Logs in directly at the server's login endpoint and stores the returned token with a
     * matching user, so the next start is already signed in.
     */
    private fun signIn() {
        val c = URL("http://127.0.0.1:${server.port()}/vipservice/oauth/v1/login").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.write("""{"user":{"name":"Buyer","platform":1,"openId":"b1","sex":0}}""".toByteArray())
        prefs.setAuthToken(JsonParser.parseReader(c.inputStream.reader()).asJsonObject["token"].asString)
        prefs.setUser(User("1", "Buyer", "", 1, openId = "b1", sex = 0))
    }

    private fun openLockedPano() {
        // Gets the object registered as "obviza" on the home WebView and calls it as the page
        // would, with a locked-city message carrying the panorama id p9.
        val bridge = shadowOf(view<WebView>(R.id.home_web_view)).getJavascriptInterface("obviza") as MainActivity.JsObject
        bridge.callApp("""{"method":"LOCKED_CITY_CLICKED","data":{"id":"p9","name":"West Lake","logo":""}}""")
        idle()
    }

    private fun back(toolbar: Int) {
        // The first ImageButton inside the toolbar is taken to be its navigation button.
        all(view(toolbar)).filterIsInstance<ImageButton>().first().performClick()
        idle()
    }

    @Test
    fun lockedPanoOpensPlansAndTappingAPlanSelectsIt() {
        start()
        openLockedPano()
        assertEquals(R.id.purchaseFragment, nav.currentDestination!!.id)
        for (s in listOf(R.string.purchase_plan_year_title, R.string.purchase_plan_month_title, R.string.purchase_plan_pano_title,
                R.string.purchase_plan_pano_desc)) assertTrue(screen().contains(activity.getString(s)))
        assertEquals(listOf(true, false, false), checked())
        // Each price is matched in quotes with a newline after it, so a longer price starting with
        // the same digits does not match.
        assertTrue(screen().contains("\"¥199\"\n"))

        plans()[1].performClick()
        idle()
        assertEquals(listOf(false, true, false), checked())
        assertTrue(screen().contains("\"¥20\"\n"))
        plans()[2].performClick()
        idle()
        assertEquals(listOf(false, false, true), checked())
        assertTrue(screen().contains("\"¥10\"\n"))
    }

    @Test
    fun payMakesAnUnpaidOrderAndCheckoutShowsItThenBackLeaves() {
        signIn()
        start()
        openLockedPano()
        plans()[2].performClick()
        click(R.id.purchase_pay_button)
        waitUntil { nav.currentDestination!!.id == R.id.checkoutFragment }
        // Paying creates exactly one order at the server: product 3 for the third plan, the
        // panorama id from the bridge call, and status 0, which the test takes as unpaid.
        val order = server.orders().single()
        assertEquals(listOf("3", "p9", 0), listOf(order["productId"].asString, order["panoId"].asString, order["status"].asInt))
        assertEquals(activity.getString(R.string.purchase_plan_pano_title), view<TextView>(R.id.checkout_detail_name).text)
        assertTrue(screen().contains("\"West Lake\""))
        assertTrue(screen().contains(activity.getString(R.string.checkout_total, 10)))
        assertTrue(screen().contains(activity.getString(R.string.checkout_payment_wechat)) && screen().contains(activity.getString(R.string.checkout_payment_alipay)))

        // Going back from checkout and paying for the first plan opens checkout again, this time
        // showing the unit text the test expects for that plan.
        back(R.id.checkout_toolbar)
        assertEquals(R.id.purchaseFragment, nav.currentDestination!!.id)
        plans()[0].performClick()
        click(R.id.purchase_pay_button)
        waitUntil { nav.currentDestination!!.id == R.id.checkoutFragment }
        assertTrue(screen().contains("\"年\""))
        back(R.id.checkout_toolbar)
        back(R.id.purchase_toolbar)
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
    }

    @Test
    fun payLoggedOutShowsTheServersRefusal() {
        start()
        openLockedPano()
        // Without signIn there is no token, so the server refuses; its message is shown in a
        // dialog and no order is made.
        click(R.id.purchase_pay_button)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("login required", dialogMessage())
        assertEquals(R.id.purchaseFragment, nav.currentDestination!!.id)
        assertTrue(server.orders().isEmpty())
    }

    @Test
    fun redeemCodeShowsDurationForAHeldCodeAndTheRefusalForOthers() {
        server.addRedeemCode("VIP30", "30天")
        signIn()
        start()
        openLockedPano()
        // Opens the redeem popup from the toolbar menu, types the code into its only text field
        // and presses the view tagged tv_confirm.
        fun redeem(code: String) {
            view<MaterialToolbar>(R.id.purchase_toolbar).menu.performIdentifierAction(R.id.purchase_menu_code, 0)
            idle()
            all(activity.window.decorView).filterIsInstance<EditText>().single().setText(code)
            all(activity.window.decorView).first { it.tag == "tv_confirm" }.performClick()
        }
        redeem("NOPE")
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // An unknown code shows the server's refusal text; the dialog is then closed so the next
        // redeem starts fresh.
        assertEquals("unknown or used redeem code", dialogMessage())
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()

        redeem("VIP30")
        waitUntil { dialogMessage() == "30天" }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Confirming the result for a code the server holds leaves the purchase screen for home.
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
    }
}
