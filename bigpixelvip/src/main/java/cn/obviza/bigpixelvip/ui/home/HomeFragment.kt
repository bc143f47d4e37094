/*
 * Hosts the home screen: it inflates the layout, binds it to the injected click handler and both
 * view models, and navigates to the purchase screen whenever the shared view model emits a locked
 * panorama. Back presses first close an open panorama view; otherwise the first press shows a
 * toast and only a second press within 1.5 seconds finishes the activity. The shared
 * webViewVisible flag is true from onStart until onStop.
 */
package cn.obviza.bigpixelvip.ui.home

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import cn.obviza.bigpixelvip.MainViewModel
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.data.model.LockedPano
import cn.obviza.bigpixelvip.data.model.PanoInfo
import cn.obviza.bigpixelvip.databinding.FragmentHomeBinding
import dagger.hilt.android.AndroidEntryPoint
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

@AndroidEntryPoint(Fragment::class)
class HomeFragment : Hilt_HomeFragment() {

    /**
     * Assigned in onCreateView, so reading it before the view exists throws.
     */
    private lateinit var dataBinding: FragmentHomeBinding

    @Inject
    lateinit var handler: HomeHandler

    /**
     * Set by the first back press and cleared by a timer 1500 ms later; a back press while it is
     * true finishes the activity.
     */
    private var shouldExit: Boolean = false

    private val viewModel: HomeViewModel by viewModels()
    /**
     * Scoped to the activity, so panoShow, lockedPano and webViewVisible are the same instances
     * other screens of that activity see.
     */
    private val mainViewModel: MainViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered against the fragment's lifecycle, so the callback is only enabled while the
        // fragment is started and is removed when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, object: OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Example: with panoShow true, the first press only hides the panorama and the
                // exit logic is not reached.
                if (mainViewModel.panoShow.value == true) {
                    mainViewModel.panoShow.value = false
                } else {
                    handleExit()
                }
            }
        })

        initObserver()
    }


    private fun initObserver() {
        val observer = Observer<LockedPano> { pano ->
            showLockedPanoWindow(pano)
        }
        // Observed with the fragment itself rather than viewLifecycleOwner, so the observer lives
        // from onCreate until onDestroy.
        mainViewModel.lockedPano.observe(this, observer)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dataBinding = FragmentHomeBinding.inflate(inflater, container, false).apply {
            handler = this@HomeFragment.handler
            homeViewModel = viewModel
            mainViewModel = this@HomeFragment.mainViewModel
            // Lets LiveData expressions in the layout update, and stop updating, together with the
            // view.
            lifecycleOwner = viewLifecycleOwner
        }
        return dataBinding.root
    }

    /**
     * 导航到锁定全景图的购买页面
     */
    private fun showLockedPanoWindow(pano: LockedPano) {
        // Only id, name and logo are carried into the navigation argument.
        val action = HomeFragmentDirections.actionHomeFragmentToPurchaseFragment(
            PanoInfo(id = pano.id, name = pano.name, logo = pano.logo)
        )
        findNavController().navigate(action)
    }

    /**
     * 处理退出，第一次点击弹出toast提示，并将shouldExit变为true，1.5秒后恢复为false，
     * 在此期间再次点击则退出（由onCreate中的onBackPressedDispatcher.addCallback()调用）
     */
    private fun handleExit() {
        if (!shouldExit) {
            shouldExit = true
            // Example: press at 0 s sets the flag; another press at 1.0 s exits; a press at 2.0 s
            // starts the cycle again.
            Timer().schedule(object : TimerTask() {
                override fun run() {
                    shouldExit = false
                }
            }, 1500)

            Toast.makeText(context, getString(R.string.press_and_exit_app), Toast.LENGTH_SHORT).show()
        } else {
            // If the fragment is detached, activity is null and the press does nothing.
            activity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        mainViewModel.webViewVisible.value = true
    }

    override fun onStop() {
        super.onStop()
        Log.i(TAG, "on stop called")
        mainViewModel.webViewVisible.value = false
    }

    companion object {
        const val TAG = "HomeFragment"
        fun newInstance() = HomeFragment()
    }
}
