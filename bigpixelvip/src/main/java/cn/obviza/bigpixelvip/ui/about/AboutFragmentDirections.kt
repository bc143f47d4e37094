/*
 * Builds the navigation action from the about screen to the privacy screen, carrying the document
 * name under the key docName.
 */
package cn.obviza.bigpixelvip.ui.about

import android.os.Bundle

import androidx.navigation.NavDirections

import cn.obviza.bigpixelvip.R

class AboutFragmentDirections private constructor() {
  private data class ActionAboutFragmentToPrivacyFragment(
    val docName: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_aboutFragment_to_privacyFragment

    /**
     * Builds a new Bundle on every read, so callers never share one instance.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("docName", this.docName)
        return result
      }
  }

  companion object {
    fun actionAboutFragmentToPrivacyFragment(docName: String): NavDirections =
        ActionAboutFragmentToPrivacyFragment(docName)
  }
}
