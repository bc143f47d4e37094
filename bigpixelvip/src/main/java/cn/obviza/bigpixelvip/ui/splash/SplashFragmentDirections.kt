/*
 * Builds navigation requests for the two routes out of the splash screen. Home needs no arguments.
 * The privacy route carries one string, docName, packed into a Bundle.
 */
package cn.obviza.bigpixelvip.ui.splash

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import cn.obviza.bigpixelvip.R

/**
 * The private constructor means callers use only the companion factories.
 */
class SplashFragmentDirections private constructor() {
  private data class ActionSplashFragmentToPrivacyFragment(
    val docName: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_splashFragment_to_privacyFragment

    /**
     * A new Bundle is built on every read, under the key "docName", which the privacy screen must
     * read.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("docName", this.docName)
        return result
      }
  }

  companion object {
    fun actionSplashFragmentToHomeFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_splashFragment_to_homeFragment)

    fun actionSplashFragmentToPrivacyFragment(docName: String): NavDirections =
        ActionSplashFragmentToPrivacyFragment(docName)
  }
}
