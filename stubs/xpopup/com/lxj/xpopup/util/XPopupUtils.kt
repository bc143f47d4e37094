// Stand-in for XPopup's XPopupUtils (see stubs/xpopup/com/lxj/xpopup/XPopup.kt).
package com.lxj.xpopup.util

import android.content.Context

object XPopupUtils {
    @JvmStatic
    fun getWindowHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
