/*
 * Builds navigation directions from the login screen to the privacy screen: the companion factory
 * wraps a document name in a private NavDirections that carries it as the docName argument.
 */
package cn.obviza.bigpixelvip.ui.login

import android.os.Bundle
import androidx.navigation.NavDirections
import cn.obviza.bigpixelvip.R

class LoginFragmentDirections private constructor() {
  private data class ActionLoginFragmentToPrivacyFragment(
    val docName: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_loginFragment_to_privacyFragment

    /**
     * A new Bundle is built on each read, so the receiving screen must read the same docName key.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("docName", this.docName)
      return result
    }
  }

  companion object {
    fun actionLoginFragmentToPrivacyFragment(docName: String): NavDirections =
        ActionLoginFragmentToPrivacyFragment(docName)
  }
}
