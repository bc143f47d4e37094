// Stand-in for XPopup's popup base classes (see stubs/xpopup/com/lxj/xpopup/XPopup.kt). A popup is a view laid
// over the activity's content with a dimmed background; its content comes from getImplLayoutId() or is built in
// code by the subclass in onCreate().
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import com.lxj.xpopup.interfaces.XPopupCallback
import com.lxj.xpopup.interfaces.XPopupImageLoader

abstract class BasePopupView(context: Context) : FrameLayout(context) {
    internal var dismissOnBackPressed = true
    internal var dismissOnTouchOutside = true
    internal var callback: XPopupCallback? = null
    private var created = false
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (dismissOnBackPressed) dismiss()
        }
    }

    /** Holds the popup's own content; its height is capped by getMaxHeight(). */
    protected val popupContent: FrameLayout = object : FrameLayout(context) {
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val max = getMaxHeight()
            super.onMeasure(widthMeasureSpec,
                if (max > 0) MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST) else heightMeasureSpec)
        }
    }

    val isShow: Boolean get() = parent != null

    init {
        setBackgroundColor(0x80000000.toInt())
        setOnClickListener { if (dismissOnTouchOutside) dismiss() }
        popupContent.isClickable = true
        popupContent.setBackgroundColor(Color.WHITE)
    }

    open fun getImplLayoutId(): Int = 0
    open fun getMaxHeight(): Int = 0
    protected open fun onCreate() {}
    protected open fun onDismiss() {}
    protected open fun contentParams() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER)

    /**
     * The popup is attached at once with no show animation, and onShow runs right away; XPopup
     * animates the popup in and calls onShow when that ends.
     */
    fun show(): BasePopupView {
        val activity = activityOf(context) ?: return this
        if (!created) {
            created = true
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), popupContent, true)
            addView(popupContent, contentParams())
            onCreate()
        }
        if (!isShow) {
            activity.findViewById<ViewGroup>(android.R.id.content)
                .addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            (activity as? ComponentActivity)?.onBackPressedDispatcher?.addCallback(backCallback)
            callback?.onShow()
        }
        return this
    }

    /**
     * The view is removed synchronously with no dismiss animation, so onDismiss has run before
     * this returns; XPopup calls it only after its dismiss animation.
     */
    open fun dismiss() {
        if (!isShow) return
        (parent as ViewGroup).removeView(this)
        backCallback.remove()
        onDismiss()
        callback?.onDismiss()
    }

    private fun activityOf(c: Context?): Activity? =
        c as? Activity ?: (c as? ContextWrapper)?.let { activityOf(it.baseContext) }
}

open class CenterPopupView(context: Context) : BasePopupView(context) {
    override fun contentParams() = super.contentParams().apply { leftMargin = 48; rightMargin = 48 }
}

open class BottomPopupView(context: Context) : BasePopupView(context) {
    override fun contentParams() = super.contentParams().apply { gravity = Gravity.BOTTOM }
}

/** Shows one image full screen through the given loader; a tap closes it. */
open class ImageViewerPopupView(context: Context) : BasePopupView(context) {
    var bgColor = Color.BLACK
        set(value) { field = value; popupContent.setBackgroundColor(value) }
    private var url: Any? = null
    private var loader: XPopupImageLoader? = null
    private var showSave = true
    private val imageView = ImageView(context)

    /**
     * srcView is ignored, so the viewer shows one image with no transition from the source view,
     * unlike XPopup's viewer, which animates out of srcView.
     */
    fun setSingleSrcView(srcView: ImageView?, url: Any) = apply { this.url = url }
    fun setXPopupImageLoader(loader: XPopupImageLoader?) = apply { this.loader = loader }
    fun isShowSaveButton(show: Boolean) = apply { showSave = show; showSaveView() }

    /** The layout's save view, tv_save as in XPopup's own viewer layout, shows only when asked. */
    private fun showSaveView() {
        popupContent.findViewById<View>(resources.getIdentifier("tv_save", "id", context.packageName))
            ?.visibility = if (showSave) View.VISIBLE else View.GONE
    }

    override fun contentParams() = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

    override fun onCreate() {
        popupContent.addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        imageView.setOnClickListener { dismiss() }
        url?.let { loader?.loadImage(0, it, imageView) }
        showSaveView()
    }

    init {
        popupContent.setBackgroundColor(bgColor)
    }
}
