/*
 * Handles in-app updates. showUpdateDialog shows a confirm popup for an ApplicationInfo. On
 * confirm, downloadApk queues the APK with the system DownloadManager as obviza.apk in the app's
 * external Downloads folder. registerListener then waits for the download-complete broadcast with
 * the returned id and passes the stored file to openAPK, which opens the package installer.
 * Choosing skip instead stores the version number through SharedPreferencesUtils. The id returned
 * by enqueue is the only link between queueing a download and finishing it, so the receiver must
 * get exactly that id.
 */
package cn.obviza.obviza_app.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment

import androidx.core.content.FileProvider

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.ApplicationInfo

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener

import java.io.File

class UpdateUtil {
    companion object {
        /**
         * 下载文件
         * 开始下载后，需要调用[registerListener].
         *
         * @param context ApplicationContext
         * @param title title
         * @param url DownloadUrl
         */
        fun downloadApk(context: Context, title: String, url: String): Long {
            val request = DownloadManager.Request(Uri.parse(url))
            // Only Wi-Fi is allowed, so on mobile data the download stays queued inside
            // DownloadManager until Wi-Fi is available.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
            request.setDestinationInExternalFilesDir(
                context, Environment.DIRECTORY_DOWNLOADS, "obviza.apk"
            )
            // Builds the same path that setDestinationInExternalFilesDir writes to, so an
            // obviza.apk left by an earlier update can be deleted before the new download arrives.
            var path = Uri.fromFile(
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            )
            val uri = Uri.withAppendedPath(path, "obviza.apk").path
            if (uri.isNullOrEmpty()) {
                // -1 means nothing was queued, and registerListener treats -1 as nothing to watch.
                return -1L
            }
            val file = File(uri)
            if (file.exists()) {
                file.delete()
            }
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) //通知栏显示
            request.setTitle(title)

            val downloadManager =
                context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // The id returned here identifies this download in later completion broadcasts and in
            // DownloadManager queries.
            return downloadManager.enqueue(request)
        }

        /**
         * 注册监听器
         *
         * @param context ApplicationContext
         * @param id 文件下载id
         */
        private fun registerListener(context: Context, id: Long) {
            if (id == -1L) {
                return
            }
            val filter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            // The receiver gets completion broadcasts for any download. It acts only when
            // EXTRA_DOWNLOAD_ID equals id, and a missing extra reads as -1, which the early return
            // has already excluded.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val dlManager =
                        context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                    val completeId =
                        intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)

                    // 对应的下载完成后，安装APK，不再监听
                    if (completeId != null && id == completeId) {
                        // Unregistering before the work starts makes the receiver handle its
                        // download at most once.
                        context.unregisterReceiver(this)
                        val query = DownloadManager.Query()
                        query.setFilterById(completeId)
                        val cursor = dlManager.query(query)
                        if (cursor.moveToFirst()) {
                            // COLUMN_LOCAL_URI holds a URI string for the stored file, and openAPK
                            // turns it back into a file path.
                            val localUri =
                                cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                            if (!localUri.isNullOrEmpty()) {
                                openAPK(localUri, context)
                            }
                        }
                        // The cursor is closed whether or not a row was found.
                        cursor.close()

                    }
                }
            }
            context.registerReceiver(receiver, filter)
        }

        private fun openAPK(fileName: String, context: Context) {
            val contentUri = Uri.parse(fileName)
            val path = contentUri.path
            if (path.isNullOrEmpty()) {
                return
            }
            val filePath = File(path).absolutePath

            var fileUri: Uri? = null
            val install = Intent(Intent.ACTION_VIEW)
            // NEW_TASK is needed because the context may be an application context, which cannot
            // start an activity without it.
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fileUri = FileProvider.getUriForFile(
                    context, "cn.obviza.obviza_app.fileprovider",
                    File(filePath)
                )
                // Grants the installer read access to the content URI.
                install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } else {
                fileUri = Uri.fromFile(File(path))
            }

            install.setDataAndType(
                fileUri,
                "application/vnd.android.package-archive"
            )
            context.startActivity(install)
        }

        /**
         * 显示版本更新弹窗
         * @param context activityContext
         * @param appInfo ApplicationInfo
         * @param onDismiss 弹窗关闭回调
         */
        fun showUpdateDialog(
            context: Context,
            appInfo: ApplicationInfo,
            onDismiss: () -> Unit = {}
        ): Boolean {
            // Returns false without showing anything when versionNumber is 20 or less, so the
            // caller can tell whether a dialog appeared.
            if (appInfo.versionNumber <= 20) {
                return false
            }
            // Touching outside and pressing back do not close the popup, so it ends only through
            // one of its two buttons, and both of them call onDismiss.
            val popupView = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asConfirm(appInfo.name, appInfo.description,
                    context.resources.getString(
                        R.string.app_new_skip
                    ), context.resources.getString(R.string.app_new_update),
                    object : OnConfirmListener {
                        override fun onConfirm() {
                            // The notification title is the app name, a space, and the new
                            // version's name.
                            val downid = downloadApk(
                                context,
                                context.resources.getString(R.string.app_name)
                                        + " " + appInfo.name,
                                appInfo.url
                            )
                            registerListener(context, downid)
                            onDismiss()
                        }
                    },
                    object : OnCancelListener {
                        override fun onCancel() {
                            // Skipping records this versionNumber in skipVersionCode.
                            SharedPreferencesUtils(context).skipVersionCode =
                                appInfo.versionNumber
                            onDismiss()
                        }
                    }, false
                )
                .bindLayout(R.layout.dialog_update_message)
            if (appInfo.isSure) {
                // When isSure is set, the skip button is hidden and only update remains.
                popupView.hideCancelBtn()
            }
            popupView.requestFocus()
            popupView.show()
            // true means the popup was shown.
            return true
        }
    }
}
