// Stand-in for the XPopup library (com.lxj.xpopup), which no registry here serves: only the members the two apps
// call. Popups are real views laid over the activity's content, with their own content and buttons.
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import com.lxj.xpopup.impl.InputConfirmPopupView
import com.lxj.xpopup.impl.LoadingPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener
import com.lxj.xpopup.interfaces.XPopupCallback

class XPopup {
    class Builder(private val context: Context?) {
        private var dismissOnBackPressed = true
        private var dismissOnTouchOutside = true
        private var callback: XPopupCallback? = null

        /**
         * This flag is ignored in this stub, so a dismissed popup keeps its views and can be shown
         * again; XPopup frees them on dismiss when it is true.
         */
        fun isDestroyOnDismiss(destroy: Boolean) = this
        fun dismissOnBackPressed(dismiss: Boolean) = apply { dismissOnBackPressed = dismiss }
        fun dismissOnTouchOutside(dismiss: Boolean) = apply { dismissOnTouchOutside = dismiss }
        fun setPopupCallback(callback: XPopupCallback) = apply { this.callback = callback }

        fun <T : BasePopupView> asCustom(popup: T): T = popup.also {
            it.dismissOnBackPressed = dismissOnBackPressed
            it.dismissOnTouchOutside = dismissOnTouchOutside
            it.callback = callback
        }

        /**
         * The style argument is ignored: the popup always shows a plain ProgressBar, whatever
         * style XPopup would draw.
         */
        @JvmOverloads
        fun asLoading(title: CharSequence? = null, style: LoadingPopupView.Style = LoadingPopupView.Style.Spinner) =
            asCustom(LoadingPopupView(context!!).setTitle(title))

        fun asConfirm(title: CharSequence?, content: CharSequence?, confirm: OnConfirmListener?) =
            asConfirm(title, content, null, null, confirm, null, false)

        fun asConfirm(
            title: CharSequence?, content: CharSequence?, cancelText: CharSequence?, confirmText: CharSequence?,
            confirm: OnConfirmListener?, cancel: OnCancelListener?, isHideCancel: Boolean
        ): ConfirmPopupView = asCustom(ConfirmPopupView(context!!).also {
            it.setTitleContent(title, content)
            it.setCancelText(cancelText)
            it.setConfirmText(confirmText)
            it.setListener(confirm, cancel)
            if (isHideCancel) it.hideCancelBtn()
        })

        fun asInputConfirm(title: CharSequence?, content: CharSequence?, confirm: OnInputConfirmListener?) =
            asCustom(InputConfirmPopupView(context!!).also {
                it.setTitleContent(title, content)
                it.inputConfirmListener = confirm
            })
    }
}
