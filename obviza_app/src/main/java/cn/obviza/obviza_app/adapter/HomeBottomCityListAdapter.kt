/*
 * Binds hotspots into a load-more city list. Each item loads the first file's path, or clears the
 * image when there are no files. It picks the selected or plain background from the selected flag,
 * so the highlight follows the data whenever the row is rebound. The name comes from name when the
 * first locale is Chinese, and from nameEn otherwise.
 */
package cn.obviza.obviza_app.adapter

import android.widget.ImageView

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.Hotspot

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.Locale

class HomeBottomCityListAdapter:
    BaseQuickAdapter<Hotspot, BaseViewHolder>(R.layout.home_city_list_item),
    LoadMoreModule {
    override fun convert(helper: BaseViewHolder, item: Hotspot) {
        // A null item is skipped, so the row keeps its previous content.
        if (item == null) return

        if (item.file.isNotEmpty()) {
            Glide.with(context)
                .load(item.file[0].path)
                .into(helper.getView<ImageView>(R.id.home_city_list_item_image))
        } else {
            Glide.with(context).clear(helper.getView<ImageView>(R.id.home_city_list_item_image))
        }

        if (item.selected) {
            helper.setBackgroundResource(
                R.id.home_city_list_item_container,
                R.drawable.app_home_city_list_image_bg_selected
            )
        }
        else {
            helper.setBackgroundResource(
                R.id.home_city_list_item_container,
                R.drawable.app_home_city_list_image_bg
            )
        }

        val config = context.resources.configuration
        config.locales.let {
            if (!it.isEmpty) {
                val language =
                    it.get(0).language
                if (language == Locale.CHINESE.language) {
                    helper.setText(R.id.home_city_list_item_name, item.name)
                    // Returning here skips the nameEn fallback below, which covers non-Chinese and
                    // empty locale lists.
                    return
                }
            }
        }
        helper.setText(R.id.home_city_list_item_name, item.nameEn)
    }
}
