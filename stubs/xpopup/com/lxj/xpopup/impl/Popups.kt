// Stand-in for XPopup's ready-made popups (see stubs/xpopup/com/lxj/xpopup/XPopup.kt): loading, confirm and
// input-confirm, their views built in code or, after bindLayout, found in the given layout by the ids
// tv_title, tv_content, tv_cancel and tv_confirm.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.interfaces.OnCancelListener
import com.lxj.xpopup.interfaces.OnConfirmListener
import com.lxj.xpopup.interfaces.OnInputConfirmListener

class LoadingPopupView(context: Context) : CenterPopupView(context) {
    enum class Style { Spinner, ProgressBar }

    private var title: CharSequence? = null

    fun setTitle(title: CharSequence?) = apply { this.title = title }

    override fun onCreate() {
        popupContent.addView(LinearLayout(context).apply {
            setPadding(32, 32, 32, 32)
            addView(ProgressBar(context))
            if (!title.isNullOrEmpty()) addView(TextView(context).apply { text = title })
        })
    }
}

open class ConfirmPopupView(context: Context) : CenterPopupView(context) {
    private var layoutId = 0
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var cancelText: CharSequence? = null
    private var confirmText: CharSequence? = null
    private var confirmListener: OnConfirmListener? = null
    private var cancelListener: OnCancelListener? = null
    private var hideCancel = false
    protected val body = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32) }

    fun bindLayout(layoutId: Int) = apply { this.layoutId = layoutId }
    fun setTitleContent(title: CharSequence?, content: CharSequence?) = apply { this.title = title; this.content = content }
    fun setCancelText(text: CharSequence?) = apply { cancelText = text }
    fun setConfirmText(text: CharSequence?) = apply { confirmText = text }
    fun setListener(confirm: OnConfirmListener?, cancel: OnCancelListener?) = apply {
        confirmListener = confirm
        cancelListener = cancel
    }
    fun hideCancelBtn() = apply { hideCancel = true }

    override fun getImplLayoutId() = layoutId

    protected open fun onConfirmClick() {
        confirmListener?.onConfirm()
        dismiss()
    }

    override fun onCreate() {
        if (layoutId == 0) {
            popupContent.addView(body)
            listOf("tv_title", "tv_content", "tv_cancel", "tv_confirm").forEach { name ->
                body.addView(TextView(context).apply { tag = name; setPadding(0, 16, 0, 16) })
            }
        }
        fun find(name: String): TextView = (if (layoutId == 0) body.findViewWithTag(name)
            else findViewById(resources.getIdentifier(name, "id", context.packageName)))
        find("tv_title").text = title
        find("tv_content").text = content
        find("tv_cancel").apply {
            // With no text given, the buttons fall back to Android's own cancel and OK strings
            // rather than XPopup's own labels.
            text = cancelText ?: context.getString(android.R.string.cancel)
            visibility = if (hideCancel) View.GONE else View.VISIBLE
            setOnClickListener { cancelListener?.onCancel(); dismiss() }
        }
        find("tv_confirm").apply {
            text = confirmText ?: context.getString(android.R.string.ok)
            setOnClickListener { onConfirmClick() }
        }
    }
}

class InputConfirmPopupView(context: Context) : ConfirmPopupView(context) {
    var inputConfirmListener: OnInputConfirmListener? = null
    private val editText = EditText(context)

    override fun onCreate() {
        super.onCreate()
        body.addView(editText, 2)
    }

    override fun onConfirmClick() {
        inputConfirmListener?.onConfirm(editText.text.toString())
        dismiss()
    }
}
