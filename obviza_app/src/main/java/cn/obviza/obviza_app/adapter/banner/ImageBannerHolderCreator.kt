/*
 * Turns each banner item into a center-cropped ImageView that Glide fills from the item's path.
 */
package cn.obviza.obviza_app.adapter.banner

import android.content.Context
import android.view.View
import android.widget.ImageView

import cn.obviza.obviza_app.entity.BannerImage

import com.bumptech.glide.Glide
import com.to.aboomy.banner.HolderCreator

class ImageBannerHolderCreator : HolderCreator {
    override fun createView(context: Context?, index: Int, bean: Any?): View {
        val iv = ImageView(context)
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        // Precondition: bean must be a non-null BannerImage, or this cast throws.
        val banner: BannerImage = bean as BannerImage
        Glide.with(iv).load(banner.path).into(iv)
        return iv
    }
}
