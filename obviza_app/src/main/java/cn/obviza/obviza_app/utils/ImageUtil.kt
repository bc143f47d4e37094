/*
 * Encodes bitmaps into byte arrays under a size cap, and declares a content-URI path helper.
 */
package cn.obviza.obviza_app.utils

import android.content.Context
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import java.io.ByteArrayOutputStream

class ImageUtil {
    companion object {
        fun bitmapBytes(bitmap: Bitmap, max: Int): ByteArray {
            val outputStream = ByteArrayOutputStream()
            // Lossless PNG is tried first and returned as is if it fits within max.
            bitmap.compress(
                Bitmap.CompressFormat.PNG,
                100,
                outputStream,
            )

            var quality = 100
            // Each pass replaces the buffer with a JPEG at the current quality until it fits or
            // quality reaches 0.
            while (outputStream.toByteArray().size > max && quality > 0) {
                outputStream.reset()
                bitmap.compress(
                    Bitmap.CompressFormat.JPEG,
                    quality,
                    outputStream,
                )
                // Qualities tried: 100, 90, …, 10, then 8, 6, 4, 2; if even 2 exceeds max, that
                // output is returned anyway.
                quality -= if (quality > 10) 10 else 2
            }

            return outputStream.toByteArray()
        }

        // The path lookup is not carried out; an empty string is always returned.
        fun getRealPathFromUri(context: Context, contentUri: Uri): String {
            (null as Cursor?).use {
                val proj = { "_data" }
            }
            return ""
        }
    }
}
