/*
 * Settings screen with a toolbar whose back arrow pops navigation and two rows that push further
 * screens. Each row calls NavigatorUtil.goWithAnimate with this fragment's TAG first, then the
 * pushed screen's tag and a new instance of it.
 */
package cn.obviza.obviza_app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar

import cn.obviza.obviza_app.R
import cn.obviza.obviza_app.ui.settings.AboutFragment
import cn.obviza.obviza_app.ui.settings.LanguageSettingFragment
import cn.obviza.obviza_app.utils.NavigatorUtil

import android.widget.TextView

class SettingFragment : BaseFragment() {
    companion object {
        const val TAG = "setting_fragment"

        @JvmStatic
        fun newInstance() = SettingFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val rootView = inflater.inflate(R.layout.fragment_setting, container, false)

        val toolbarContainer = rootView.findViewById<View>(R.id.setting_toolbar)
        // Both views are looked up inside the setting_toolbar container, so primary_toolbar and
        // primary_toolbar_title must exist in that included layout.
        val toolbar = toolbarContainer.findViewById<Toolbar>(R.id.primary_toolbar)
        val toolbarTitle = toolbarContainer.findViewById<TextView>(R.id.primary_toolbar_title)

        toolbar.setNavigationOnClickListener {
            NavigatorUtil.instance().goBack()
        }

        toolbarTitle.text = resources.getString(R.string.setting_title)

        val setLanguage = rootView.findViewById<View>(R.id.setting_language)
        // Each tap builds a fresh fragment instance, and the tag string names the screen being
        // pushed.
        setLanguage.setOnClickListener {
            NavigatorUtil.instance().goWithAnimate(
                TAG,
                "language_setting_fragment",
                LanguageSettingFragment.newInstance()
            )
        }

        val aboutUs = rootView.findViewById<View>(R.id.setting_about)
        aboutUs.setOnClickListener {
            NavigatorUtil.instance().goWithAnimate(
                TAG,
                "about_fragment",
                AboutFragment.newInstance()
            )
        }

        return rootView
    }
}
