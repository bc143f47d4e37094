/*
 * Lists three language choices (follow system, Chinese, English), saves the one tapped and
 * restarts the main activity. onCreateView builds languageList, marks the saved choice read from
 * preferences and hands the list to the adapter. A tap on an item's row view calls changeLanguage
 * with that position. Positions 0, 1 and 2 have the same meaning in both methods: position 0 saves
 * "auto" and the others save their Locale's language code.
 */
package cn.obviza.obviza_app.ui.settings

import android.content.Intent
import android.os.Bundle
import android.os.LocaleList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.obviza.obviza_app.MainActivity
import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.adapter.LanguageSettingAdapter
import cn.obviza.obviza_app.entity.Language
import cn.obviza.obviza_app.utils.NavigatorUtil
import cn.obviza.obviza_app.utils.SharedPreferencesUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Locale

class LanguageSettingFragment : Fragment() {

    /**
     * Order is fixed: index 0 follows the system, 1 is Chinese and 2 is English, and both
     * onCreateView and changeLanguage index the list by these positions.
     */
    private var languageList: MutableList<Language> = mutableListOf()

    private val preferences: SharedPreferencesUtils by lazy {
        SharedPreferencesUtils(context!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_language_setting, container, false)

        // 顶部标题
        val toolbar = root.findViewById<android.view.View>(R.id.language_setting_toolbar)
        val primaryToolBar = toolbar.findViewById<Toolbar>(R.id.primary_toolbar)
        val toolBarTitle = toolbar.findViewById<TextView>(R.id.primary_toolbar_title)
        primaryToolBar.setNavigationOnClickListener {
            NavigatorUtil.instance().goBack()
        }
        toolBarTitle.text = resources.getString(R.string.setting_menu_language)

        // Entry 0's Locale is never read by changeLanguage, because position 0 always saves
        // "auto".
        val defaultLocale = Locale.getDefault()
        // 生成显示list
        languageList = mutableListOf(
            Language(defaultLocale, "Auto", false),
            Language(Locale.CHINESE, "中文", false),
            Language(Locale.US, "English", false)
        )

        val languageAdapter = LanguageSettingAdapter()
        languageAdapter.apply {
            // Only clicks on this child view id reach the listener below.
            addChildClickViewIds(R.id.primary_language_setting_item)
            setOnItemChildClickListener(object: OnItemChildClickListener {
                override fun onItemChildClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: android.view.View,
                    position: Int
                ) {
                    // 点击按钮
                    if (view.id == R.id.primary_language_setting_item) {
                        changeLanguage(position)
                    }
                }
            })
        }

        root.findViewById<RecyclerView>(R.id.language_setting_recycler).apply {
            adapter = languageAdapter
            layoutManager = LinearLayoutManager(this@LanguageSettingFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        // 查看当前是否有保存的语言设置
        val savedLocale = preferences.getLocale()
        // With no saved value, no entry is marked selected and entry 0 keeps the name "Auto".
        if (savedLocale != null) {
            when (savedLocale) {
                // Matched as a language code: English is saved as Locale.US.language, which is
                // "en" and equals Locale.ENGLISH.language, so it lands in the next branch.
                Locale.CHINESE.language -> {
                    languageList[1].selected = true
                    languageList[0].name = "跟随系统"
                }
                Locale.ENGLISH.language -> {
                    languageList[2].selected = true
                    languageList[0].name = "Auto"
                }
                else -> {
                    // Reached for "auto" or any other stored code. For example, a system list
                    // starting with zh-CN names entry 0 "跟随系统", while one starting with fr gives
                    // "Auto".
                    languageList[0].selected = true
                    // 第一项的标题需跟随系统语言
                    val localeList = LocaleList.getDefault()
                    if (!localeList.isEmpty) {
                        val locale = localeList[0]
                        languageList[0].name = if (locale.language == Locale.CHINESE.language) "跟随系统" else "Auto"
                    } else {
                        languageList[0].name = "Auto"
                    }
                }
            }
        }

        // Data is set after the flags and names are filled in, so the first display already shows
        // them.
        languageAdapter.setNewData(languageList)

        return root
    }

    private fun changeLanguage(position: Int) {
        // 选择了当前选中的语言，不需要改变
        if (languageList[position].selected) {
            return
        }
        // Example: position 1 stores "zh", position 2 stores "en", and position 0 stores "auto",
        // which the else branch handles on the next open.
        preferences.setLocale(if (position == 0) "auto" else languageList[position].code.language)
        // The choice is saved before MainActivity is started, so the new activity can read it. The
        // current activity is then finished without a transition.
        val intent = Intent(context, MainActivity::class.java)
        startActivity(intent)

        // 禁用切换动画
        activity?.overridePendingTransition(0, 0)
        // 关闭当前页面
        activity?.finish()

    }

    companion object {
        const val TAG = "language_setting_fragment"
        /**
         * Takes no arguments; the apply block is empty.
         */
        @JvmStatic
        fun newInstance() = LanguageSettingFragment().apply { }
    }
}
