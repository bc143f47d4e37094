/*
 * Gives tab fragments a shared loaded flag and a required page-setup hook.
 */
package cn.obviza.obviza_app.ui.tab

import androidx.fragment.app.Fragment

abstract class BaseTabFragment : Fragment() {
    protected var dataLoaded = false
    abstract fun initPage()
}
