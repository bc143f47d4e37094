package cn.obviza.obviza_app

import android.os.SystemClock
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import androidx.core.view.children
import androidx.test.core.app.ApplicationProvider
import cn.obviza.obviza_app.ui.HomeFragment
import cn.obviza.obviza_app.utils.HttpUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import launcher.Host
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.server.ObvizaServer

/** Runs the app as it joins itself, against the stand-in API started on a free local port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: ObvizaServer
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val prefs by lazy { SharedPreferencesUtils(ApplicationProvider.getApplicationContext()) }
    val home get() = activity.supportFragmentManager.findFragmentByTag("home_fragment") as HomeFragment
    val webView get() = home.homeWebview

    @Before
    fun startServer() {
        server = ObvizaServer.start(0)
        val base = "http://127.0.0.1:${server.port()}"
        System.setProperty("obviza.api", base)
        System.setProperty("obviza.qiniu.up", "127.0.0.1:${server.port()}")
        System.setProperty("obviza.qiniu.files", "$base/files")
        System.setProperty("obviza.weibo.users", "$base/2/users/show.json")
        HttpUtil.updateToken("")
    }

    @After
    fun stopServer() = server.stop()

    fun start(): MainActivity {
        Host.startProviders(ApplicationProvider.getApplicationContext())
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

    /** A finger pulling [view] down from its top, as for pull to refresh; the refresh starts, nothing else runs yet. */
    fun pullDown(view: View) {
        val t = SystemClock.uptimeMillis()
        fun ev(action: Int, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100f, y, 0)
            .also { view.dispatchTouchEvent(it); it.recycle() }
        ev(MotionEvent.ACTION_DOWN, 10f)
        for (i in 1..20) ev(MotionEvent.ACTION_MOVE, 10f + i * 60f)
        ev(MotionEvent.ACTION_UP, 1210f)
        // No frame is drawn under Robolectric, so the spinner's animation never reports its end: do what drawing does
        val spinner = (view as ViewGroup).children.first { it is ImageView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** What the page calls: obviza.callApp(base64 of the JSON), on a thread of its own as a WebView's bridge does. */
    fun pageCalls(json: String) {
        val bridge = shadowOf(webView).getJavascriptInterface("obviza")
        var failure: Throwable? = null
        thread {
            try {
                bridge.javaClass.getMethod("callApp", String::class.java)
                    .invoke(bridge, Base64.encodeToString(json.toByteArray(), Base64.NO_WRAP))
            } catch (e: Throwable) {
                failure = e
            }
        }.join()
        failure?.let { throw it }
        idle()
    }

    /** The JSON of the app's last call to the page (callJs('base64')). */
    fun lastJsCall(): String = shadowOf(webView).lastEvaluatedJavascript
        .substringAfter("callJs('").substringBefore("')")
        .let { String(Base64.decode(it, Base64.NO_WRAP)) }

    /** Calls the stand-in directly, as any client would (POST with a JSON [body], else GET). */
    fun api(path: String, body: String? = null, token: String = ""): JsonObject {
        val c = URL("http://127.0.0.1:${server.port()}$path").openConnection() as HttpURLConnection
        c.setRequestProperty("token", token)
        if (body != null) {
            c.requestMethod = "POST"
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject
    }

    /** Registers [email] at the stand-in and logs in there: the token. */
    fun signUp(email: String, password: String = "secret1"): String {
        api("/api/register", """{"account":"$email","password":"$password"}""")
        return api("/api/login", """{"account":"$email","password":"$password"}""")["data"].asJsonObject["token"].asString
    }

    /** Registers [email] at the stand-in and keeps its token and user as the app does after a login: the token. */
    fun signedIn(email: String): String {
        val token = signUp(email)
        prefs.appToken = token
        prefs.userInfo = api("/api/customer", token = token)["data"].toString()
        HttpUtil.updateToken(token)
        return token
    }

    /** Opens city [id] as the page does, and waits until the city, its panorama and its hotspots are loaded. */
    fun openCity(id: Int) {
        pageCalls("""{"method":"CITY_LOADED","data":{"id":$id}}""")
        waitUntil { home.currentId == id && home.panoramaViewModel.currentPanorama.value?.id == id && home.hotspotList.isNotEmpty() }
    }
}
