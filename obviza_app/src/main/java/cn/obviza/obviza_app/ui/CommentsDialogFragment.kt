/*
 * Bottom popup from the XPopup library that inflates comments_bottom_dialog and limits its height
 * to 90% of the window height, for example 1800 px of 2000.
 */
package cn.obviza.obviza_app.ui

import android.content.Context

import cn.obviza.obviza_app.R

import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils

class CommentsDialogFragment(context: Context) : BottomPopupView(context){

    companion object{
        var isShowReply = false
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun getMaxHeight(): Int {
        return (XPopupUtils.getWindowHeight(context) * 0.9f).toInt()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.comments_bottom_dialog
    }
}
