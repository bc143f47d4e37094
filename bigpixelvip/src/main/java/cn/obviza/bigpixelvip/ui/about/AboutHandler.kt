/*
 * Click targets bound from the about layout; each opens the privacy screen with a different
 * document name.
 */
package cn.obviza.bigpixelvip.ui.about

import android.view.View

import androidx.navigation.findNavController

import javax.inject.Inject

class AboutHandler @Inject constructor(
)
{
    fun goPrivacyUser(view: View){
        val action = AboutFragmentDirections.actionAboutFragmentToPrivacyFragment("user_agreement")
        // The nav controller is looked up from the clicked view, so it must sit inside a
        // navigation host.
        view.findNavController().navigate(action)
    }

    fun goPrivacyPolicy(view: View){
        val action = AboutFragmentDirections.actionAboutFragmentToPrivacyFragment("privacy_policy")
        view.findNavController().navigate(action)
    }

}
