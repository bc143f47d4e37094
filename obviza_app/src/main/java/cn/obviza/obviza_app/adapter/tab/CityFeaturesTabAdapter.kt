/*
 * Supplies a view pager with fragments and tab titles kept in two parallel lists that addFragment
 * fills together, so each position maps to one fragment and its title; only the shown page is
 * resumed.
 */
package cn.obviza.obviza_app.adapter.tab

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * 城市 features tab adapter
 */
class CityFeaturesTabAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val featuresFragmentList = mutableListOf<Fragment>()
    private val featuresTitleList = mutableListOf<String>()

    override fun getItem(position: Int): Fragment {
        return featuresFragmentList[position]
    }

    override fun getCount(): Int {
        return featuresFragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String) {
        featuresFragmentList.add(fragment)
        featuresTitleList.add(title)
    }

    /**
     * Uses the same index as getItem, which holds because both lists grow in step.
     */
    override fun getPageTitle(position: Int): CharSequence? {
        return featuresTitleList[position]
    }
}
