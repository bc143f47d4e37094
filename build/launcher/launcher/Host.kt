package launcher

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The host's part that Robolectric leaves out when it starts an app. */
object Host {
    /** Android creates the manifest's content providers when the process starts; Robolectric does not. */
    fun startProviders(app: Context) {
        val flags = PackageManager.GET_PROVIDERS or PackageManager.GET_META_DATA
        for (p in app.packageManager.getPackageInfo(app.packageName, flags).providers.orEmpty()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(p.name) as Class<ContentProvider>).create(p)
        }
    }

    /** Runs the main thread's due work, letting [millis] pass on its clock. */
    fun idle(millis: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Idles the main thread until [done] holds, while work on other threads (calls to a stand-in) finishes. */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle(50)
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
