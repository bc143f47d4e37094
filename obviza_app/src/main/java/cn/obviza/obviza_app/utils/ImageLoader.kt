package cn.obviza.obviza_app.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.lxj.xpopup.interfaces.XPopupImageLoader
import java.io.File

/**
 * Lets the XPopup viewer load images with Glide, which ties each request to the ImageView;
 * getImageFile always returns null.
 */
class ImageLoader : XPopupImageLoader {
    override fun loadImage(position: Int, uri: Any, imageView: ImageView) {
        Glide.with(imageView)
            .load(uri)
            .into(imageView)
    }

    override fun getImageFile(context: Context, uri: Any): File? {
        return null
    }
}
