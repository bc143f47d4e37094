/*
 * Shows images in an XPopup image viewer that uses this app's preview layout, a black background
 * and no save button.
 */
package cn.obviza.obviza_app.components

import android.content.Context
import android.graphics.Color

import cn.obviza.obviza_app.R

import com.lxj.xpopup.core.ImageViewerPopupView

class FeaturesImagePreview(context: Context) : ImageViewerPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.features_edit_image_preview
    }

    override fun onCreate() {
        super.onCreate()
        isShowSaveButton(false)
        bgColor = Color.BLACK
    }
}
