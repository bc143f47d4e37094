/*
 * Uploads streams and files to Qiniu storage. Each upload first asks the server for a key and
 * upload token through getUploadToken, then hands the data to a Qiniu UploadManager. Its
 * completion handler passes "$basePath/$key" or "error" to the caller's callback. The upload
 * methods return "" once put has been called and "error" when no token came back, so a successful
 * outcome is known only through the callback.
 */
package cn.obviza.obviza_app.utils

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import com.google.gson.GsonBuilder
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import java.io.File
import java.io.InputStream

class QiniuUtil {
    /**
     * Gson fills this from the token response. key names the uploaded object and ends the URL
     * handed to callbacks.
     */
    class QiniuTokenResult(var key: String, var token: String)

    companion object {
        // Read at each use: the system properties obviza.qiniu.up / obviza.qiniu.files point uploads elsewhere.
        private val uploadManager get() = System.getProperty("obviza.qiniu.up")?.let { UploadManager(Configuration.Builder().useHttps(false).zone(FixedZone(arrayOf(it))).build()) } ?: UploadManager()
        private const val logTag = "QiniuUtil"
        private val basePath get() = System.getProperty("obviza.qiniu.files", "http://files.example")

        private fun getUploadToken(): QiniuTokenResult? {
            val result = HttpUtil.get("/api/getQNToken")
            // Any code other than 200 yields null, which every upload method treats as failure.
            if (result.code == 200) {
                val gson = GsonBuilder().create()
                return gson.fromJson(result.data, QiniuTokenResult::class.java)
            }
            return null
        }

        @SuppressLint("Recycle")
        fun getRealPathFromUri(context: Context, contentUri: Uri): String? {
            var cursor: Cursor? = null
            try {
                cursor = context.contentResolver.query(contentUri, null, null, null, null)
                if (cursor != null) {
                    // Returns the first row's DISPLAY_NAME column, which is a file name rather
                    // than a filesystem path. The finally block closes the cursor on every return.
                    val column_index = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    cursor.moveToFirst()
                    return cursor.getString(column_index)
                }
                return null
            } finally {
                cursor?.close()
            }
        }

        /**
         * 上传图片流
         * 回调返回上传后的图片地址，上传失败时返回 "error"
         */
        fun uploadImage(inputStream: InputStream, finishCallback: (text: String) -> Unit = {}): String {
            val tokenResult = getUploadToken()
            if (tokenResult != null) {
                // readBytes loads the whole stream into memory before the upload starts, and the
                // stream is closed inside the completion handler. The third UploadOptions argument
                // turns on CRC checking.
                uploadManager.put(
                    inputStream.readBytes(), tokenResult.key, tokenResult.token, UpCompletionHandler { key, info, response ->
                        Log.d(logTag, "upload finish, $key, $response")
                        // For a key "a.png", success gives "$basePath/a.png", and any failure
                        // reported by info gives "error".
                        finishCallback(if (info.isOK) "$basePath/$key" else "error")
                        inputStream.close()
                    }, UploadOptions(mutableMapOf<String, String>(), null, true, null, null)
                )
                return ""
            } else {
                return "error"
            }
        }

        /**
         * 上传资源文件
         */
        fun upload(
            inputStream: InputStream,
            progressHandler: UpProgressHandler? = null,
            finishCallback: (url: String) -> Unit = {}
        ): String {
            val tokenResult = getUploadToken()
            // A token failure is reported through the callback as well as through the return
            // value, so callers that rely only on the callback still hear of it.
            if (tokenResult == null) {
                finishCallback("error")
                return "error"
            }
            // Same steps as uploadImage, except that progressHandler goes into UploadOptions so
            // the caller gets progress updates during the upload.
            uploadManager.put(
                inputStream.readBytes(), tokenResult.key, tokenResult.token, UpCompletionHandler { key, info, response ->
                    Log.d(logTag, "upload finish, $key, $response")
                    finishCallback(if (info.isOK) "$basePath/$key" else "error")
                    inputStream.close()
                }, UploadOptions(mutableMapOf<String, String>(), null, true, progressHandler, null)
            )
            return ""
        }

        /**
         * 上传文件
         */
        fun upload(
            file: File,
            progressHandler: UpProgressHandler? = null,
            finishCallback: (url: String) -> Unit = {}
        ): String {
            val tokenResult = getUploadToken()
            if (tokenResult == null) {
                finishCallback("error")
                return "error"
            }
            uploadManager.put(file, tokenResult.key, tokenResult.token, UpCompletionHandler { key, info, response ->
                if (!info.error.isNullOrEmpty()) {
                    Log.e(logTag, "error: ${info.error}")
                    finishCallback("error")
                } else {
                    Log.d(logTag, "upload finish, $key, $response")
                    finishCallback("$basePath/$key")
                }
            }, UploadOptions(mutableMapOf<String, String>(), null, true, progressHandler, null))
            return ""
        }
    }
}
