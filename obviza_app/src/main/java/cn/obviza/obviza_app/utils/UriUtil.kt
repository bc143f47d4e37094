/*
 * Turns an image Uri into a local file path. File Uris are used as they are. Content Uris are
 * copied into the app cache and the copy's path is returned.
 */
package cn.obviza.obviza_app.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File

class UriUtil {
    companion object {
        /**
         * 返回 Uri 指向的图片在本地的路径：file Uri 直接返回其路径；content Uri 先复制到缓存目录
         * （uri_cache），返回副本的路径。读取失败时返回空字符串。
         */
        fun getPathFromURI(context: Context?, uri: Uri): String {
            // A Uri without a scheme is treated as a plain path.
            if (uri.scheme == null || uri.scheme == ContentResolver.SCHEME_FILE) {
                return uri.path ?: ""
            }
            if (context == null) {
                return ""
            }
            val resolver = context.contentResolver
            var name = "image_${System.currentTimeMillis()}"
            resolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                if (it.moveToFirst() && !it.isNull(0)) {
                    name = it.getString(0)
                }
            }
            val dir = File(context.cacheDir, "uri_cache").apply { mkdirs() }
            // The nanoTime prefix keeps copies with the same display name apart. File(name).name
            // drops any directory part of the display name.
            val file = File(dir, "${System.nanoTime()}_${File(name).name}")
            return try {
                // A null stream makes the method return an empty string, and no file is written.
                resolver.openInputStream(uri)?.use { input ->
                    file.outputStream().use { input.copyTo(it) }
                } ?: return ""
                file.absolutePath
            } catch (e: Exception) {
                ""
            }
        }
    }
}
