/*
 * Binds ranked feature entries into a load-more list. Each row gets a rank badge, its first image,
 * a title chosen by source and locale, a like count and heart, and a FeaturesRankBar. The bar's
 * scale is maxNumber, a field set only while binding the rank-1 row and then reused for every
 * later row. A row bound before any rank-1 row has been bound therefore uses 0, or a value left
 * from an earlier list.
 */
package cn.obviza.obviza_app.adapter

import android.widget.ImageView

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.components.FeaturesRankBar
import cn.obviza.obviza_app.entity.FeaturesInfo

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import java.util.Locale

class FeaturesListAdapter:
    BaseQuickAdapter<FeaturesInfo, BaseViewHolder>(R.layout.features_list_item),
    LoadMoreModule {

    /**
     * Shared ceiling for every row's rank bar; it stays 0 until a rank-1 item is bound.
     */
    private var maxNumber: Int = 0

    override fun convert(helper: BaseViewHolder, item: FeaturesInfo) {
        if (item == null) {
            throw NullPointerException()
        }

        // Ranking number
        setRankNumber(helper, item)
        if (item.rank == 1) {
            // The ceiling is 130% of the top praise count, truncated, so 20 likes gives 26. Below
            // 10 likes it becomes praise + 3 instead, so 4 likes gives 7, leaving room above the
            // leader.
            maxNumber = (item.praise * 1.3).toInt()
            if (item.praise < 10) {
                maxNumber = item.praise + 3
            }
        }

        // Features image
        if (item.file.isNotEmpty()) {
            Glide.with(context)
                .load(item.file[0].path)
                .into(helper.getView<ImageView>(R.id.features_item_image))
        } else {
            // Clearing the view when there is no file stops a recycled row from showing another
            // entry's picture.
            Glide.with(context).clear(helper.getView<ImageView>(R.id.features_item_image))
        }

        // Features title
        if (item.source == "1") {
            // Only source "1" picks the title by locale: when the first configured locale's
            // language is Chinese it shows name, and any other language or an empty locale list
            // shows nameEn. Every other source always shows name.
            val config = context.resources.configuration
            config.locales.let {
                if (!it.isEmpty) {
                    val language =
                        it.get(0).language
                    if (language == Locale.CHINESE.language) {
                        helper.setText(R.id.features_item_name, item.name)
                    } else {
                        helper.setText(R.id.features_item_name, item.nameEn)
                    }
                }
                else {
                    helper.setText(R.id.features_item_name, item.nameEn)
                }
            }
        }
        else {
            helper.setText(R.id.features_item_name, item.name)
        }

        // Likes
        helper.setText(R.id.features_item_like_num, item.praise.toString())
        helper.setImageResource(
            R.id.features_like_heart,
            if (item.clickState == 0) R.drawable.ic_feature_heart_red else R.drawable.ic_feature_heart_grey
        )
        val rankBar = helper.getView<FeaturesRankBar>(R.id.features_rank_bar)
        // The bar receives this row's praise, the shared maxNumber from the rank-1 row, and the
        // rank.
        rankBar.setPercent(item.praise, maxNumber, item.rank)
    }

    /**
     * Ranks 1 to 3 show a medal image and hide the text; any other rank hides the image and shows
     * the number as text. The first two calls reset both views, because a recycled row may have
     * shown the other kind.
     */
    private fun setRankNumber(helper: BaseViewHolder, item: FeaturesInfo) {
        helper.setVisible(R.id.features_item_no_image, true)
        helper.setGone(R.id.features_item_no_text, true)
        when(item.rank) {
            1 -> helper.setImageResource(R.id.features_item_no_image, R.drawable.ic_no1)
            2 -> helper.setImageResource(R.id.features_item_no_image, R.drawable.ic_no2)
            3 -> helper.setImageResource(R.id.features_item_no_image, R.drawable.ic_no3)
            else -> {
                helper.setGone(R.id.features_item_no_image, true)
                helper.setText(R.id.features_item_no_text, item.rank.toString())
                helper.setVisible(R.id.features_item_no_text, true)
            }
        }
    }
}
