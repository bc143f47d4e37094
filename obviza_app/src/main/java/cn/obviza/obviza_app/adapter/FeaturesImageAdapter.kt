/*
 * Binds picked feature images to grid items. Each item loads its uri with Glide, shows its upload
 * percent text, and shows the loading indicator only while uploadStarted is true.
 */
package cn.obviza.obviza_app.adapter

import android.widget.ImageView

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.FeaturesImage

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class FeaturesImageAdapter:
    BaseQuickAdapter<FeaturesImage, BaseViewHolder>(R.layout.features_edit_image_item) {

    override fun convert(helper: BaseViewHolder, item: FeaturesImage) {
        // A null item is skipped, leaving the views with whatever they showed before.
        if (item == null) {
            return
        }

        Glide.with(context)
            .load(item.uri)
            .into(helper.getView<ImageView>(R.id.features_selected_image_item))
        helper.setText(R.id.features_selected_image_percent, item.percent)
        helper.setVisible(R.id.features_selected_image_loading, item.uploadStarted)
    }

}
