/*
 * Base for the Robolectric app tests. Before each test it starts a BigpixelServer on a free port
 * and points the app at it through the bigpixelvip.baseUrl system property; after each test it
 * stops the server. start builds MainActivity, and the helpers read that activity's views,
 * navigation controller and stored preferences. Because prefs uses the application context, values
 * written before start are what the app reads when it launches.
 */
package cn.obviza.bigpixelvip

import android.view.View
import androidx.navigation.findNavController
import androidx.test.core.app.ApplicationProvider
import cn.obviza.bigpixelvip.utils.SharedPreferencesUtils
import launcher.Host
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.server.BigpixelServer

/** Runs the app as it joins itself, against the stand-in service started on a free local port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: BigpixelServer
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val prefs by lazy { SharedPreferencesUtils(ApplicationProvider.getApplicationContext()) }
    val nav get() = activity.findNavController(R.id.nav_host_fragment)

    @Before
    fun startServer() {
        server = BigpixelServer.start(0)
        System.setProperty("bigpixelvip.baseUrl", "http://127.0.0.1:${server.port()}/vipservice")
    }

    @After
    fun stopServer() = server.stop()

    /** Starts MainActivity; with [agreed], the privacy consent was given at an earlier start. */
    fun start(agreed: Boolean = true): MainActivity {
        // Consent is only ever set here, never cleared, so start(false) keeps whatever an earlier
        // start stored.
        if (agreed) prefs.isUserAgreePrivacyPolicy = true
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return activity
    }

    fun idle(millis: Long = 500) = Host.idle(millis)

    fun waitUntil(done: () -> Boolean) = Host.waitUntil(done)

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }
}
