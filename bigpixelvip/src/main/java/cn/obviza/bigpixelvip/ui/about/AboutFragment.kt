/*
 * Shows the about screen by inflating its data-bound layout, giving the binding the injected click
 * handler, and making the toolbar's navigation button pop the back stack.
 */
package cn.obviza.bigpixelvip.ui.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import cn.obviza.bigpixelvip.databinding.FragmentAboutBinding

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class AboutFragment : Hilt_AboutFragment() {

    companion object {
        fun newInstance() = AboutFragment()
    }

    private val viewModel: AboutViewModel by viewModels()

    private lateinit var dataBinding: FragmentAboutBinding

    /**
     * Hilt injects this when the fragment attaches, so it is set before onCreateView reads it.
     */
    @Inject
    lateinit var handler : AboutHandler

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root itself.
        dataBinding = FragmentAboutBinding.inflate(inflater, container, false)
        dataBinding.handler = handler

        dataBinding.aboutToolbar.setNavigationOnClickListener {
            findNavController().popBackStack()
        }

        return dataBinding.root
    }


}
