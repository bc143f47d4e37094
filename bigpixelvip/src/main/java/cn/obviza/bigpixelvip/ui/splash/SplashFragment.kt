/*
 * Decides at each start whether the user still has to accept the privacy policy. If a stored flag
 * says they already agreed, it goes straight to the home screen. Otherwise it shows a popup that
 * cannot be closed by back press or an outside tap. Agreeing saves the flag, reports consent to
 * MobSDK and opens home. Refusing closes the activity. Tapping a policy link opens the privacy
 * screen with that document's name.
 */
package cn.obviza.bigpixelvip.ui.splash

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.component.privacy.PrivacyAgreementDialog
import cn.obviza.bigpixelvip.databinding.FragmentSplashBinding
import cn.obviza.bigpixelvip.utils.SharedPreferencesUtils

import com.lxj.xpopup.XPopup
import com.mob.MobSDK

class SplashFragment : Fragment() {
    private var dataBinding: FragmentSplashBinding? = null
    /**
     * Lazy because requireContext() fails before the fragment is attached, so the wrapper is built
     * on first use.
     */
    private val preferences by lazy { SharedPreferencesUtils(requireContext()) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        dataBinding = FragmentSplashBinding.inflate(inflater, container, false)
        return dataBinding!!.root
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, not only the first, so the flag is checked again each time the
        // fragment becomes visible.
        showAgreement()
    }

    private fun showAgreement() {
        // The early return skips building the dialog once consent has been stored.
        if (preferences.isUserAgreePrivacyPolicy) {
            findNavController().navigate(R.id.action_splashFragment_to_homeFragment)
            return
        }

        PrivacyAgreementDialog(requireContext()).apply {
            // Saves the flag before navigating, so later starts take the early return above.
            onAgreeListener = {
                Log.d(TAG, "user agree privacy")
                preferences.isUserAgreePrivacyPolicy = true
                MobSDK.submitPolicyGrantResult(true)
                findNavController().navigate(R.id.action_splashFragment_to_homeFragment)
            }
            // Without consent the app does not continue: the hosting activity is finished.
            onRefuseListener = {
                activity?.finish()
            }
            // The listener's argument is passed on as the privacy screen's document name.
            onPolicyClick = {
                findNavController().navigate(
                    SplashFragmentDirections.actionSplashFragmentToPrivacyFragment(it)
                )
            }
        }.let { view ->
            XPopup.Builder(context)
                .isDestroyOnDismiss(true)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(view)
                .show()
        }
    }

    companion object {
        const val TAG = "SplashFragment"
    }
}
