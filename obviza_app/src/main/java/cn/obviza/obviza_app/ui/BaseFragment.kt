/*
 * Base fragment that routes the system back action through NavigatorUtil instead of the default
 * back handling.
 */
package cn.obviza.obviza_app.ui

import android.os.Bundle
import android.util.Log

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

import cn.obviza.obviza_app.utils.NavigatorUtil

open class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as the lifecycle owner keeps the callback active only
        // while the fragment is started. The dispatcher removes it when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    Log.d("BaseFragment", "back clicked >>>>>>>>>>>>>>>>>>>>>")
                    NavigatorUtil.instance().goBack()
                }
            })
    }
}
