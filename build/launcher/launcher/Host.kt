package launcher

import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import org.robolectric.Robolectric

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
}
