/*
 * Binds language options into a settings list, showing each name with the selection icon visible
 * only for the entry whose selected flag is true; null items are skipped.
 */
package cn.obviza.obviza_app.adapter

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.entity.Language

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class LanguageSettingAdapter:
    BaseQuickAdapter<Language, BaseViewHolder>(R.layout.primary_language_setting_item) {
    override fun convert(helper: BaseViewHolder, item: Language) {
        if (item == null) {
            return
        }

        helper.setText(R.id.primary_language_setting_name, item.name)
        helper.setVisible(R.id.primary_language_setting_icon, item.selected)
    }

}
