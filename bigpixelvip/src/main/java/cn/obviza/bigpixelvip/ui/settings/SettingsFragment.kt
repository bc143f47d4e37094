/*
 * Shows the settings screen by inflating fragment_settings. Its SettingsViewModel is created
 * lazily by viewModels(), scoped to this fragment, and is never read here.
 */
package cn.obviza.bigpixelvip.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import cn.obviza.bigpixelvip.R

class SettingsFragment : Fragment() {

    private val viewModel: SettingsViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    companion object {
        /**
         * Builds the fragment with no arguments.
         */
        fun newInstance() = SettingsFragment()
    }
}
