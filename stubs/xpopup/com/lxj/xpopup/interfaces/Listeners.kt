// Stand-in for XPopup's listener interfaces (see stubs/xpopup/com/lxj/xpopup/XPopup.kt).
package com.lxj.xpopup.interfaces

import android.content.Context
import android.widget.ImageView
import java.io.File

fun interface OnConfirmListener { fun onConfirm() }

fun interface OnCancelListener { fun onCancel() }

fun interface OnInputConfirmListener { fun onConfirm(text: String) }

/**
 * Only onShow and onDismiss exist in this stub; XPopup's callback has more, such as beforeShow.
 */
interface XPopupCallback {
    fun onShow() {}
    fun onDismiss() {}
}

open class SimpleCallback : XPopupCallback

interface XPopupImageLoader {
    fun loadImage(position: Int, uri: Any, imageView: ImageView)
    fun getImageFile(context: Context, uri: Any): File?
}
