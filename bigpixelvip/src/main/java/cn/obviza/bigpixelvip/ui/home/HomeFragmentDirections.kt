/*
 * Builds the navigation directions for each move out of the home screen. Four actions carry only
 * an action id and no arguments. The purchase action also carries a PanoInfo, which is packed into
 * a Bundle each time its arguments are read.
 */
package cn.obviza.bigpixelvip.ui.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.data.model.PanoInfo
import java.io.Serializable

/**
 * The private constructor blocks instances, so the directions are reached only through the
 * companion functions.
 */
class HomeFragmentDirections private constructor() {
  companion object {
    fun actionHomeFragmentToLoginFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_loginFragment)

    /**
     * This is the only action that takes an argument; the returned object holds the given PanoInfo
     * until its arguments are read.
     */
    fun actionHomeFragmentToPurchaseFragment(panoInfo: PanoInfo): NavDirections =
        ActionHomeFragmentToPurchaseFragment(panoInfo)

    fun actionHomeFragmentToProfileFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_profileFragment)

    fun actionHomeFragmentToSettingsFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_settingsFragment)

    fun actionHomeFragmentToAboutFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_homeFragment_to_aboutFragment)
  }

  /**
   * A data class, so two directions with equal PanoInfo compare equal.
   */
  private data class ActionHomeFragmentToPurchaseFragment(
    val panoInfo: PanoInfo
  ) : NavDirections {
    override val actionId: Int = R.id.action_homeFragment_to_purchaseFragment

    /**
     * The getter builds a new Bundle on every read, so edits to one returned Bundle never show up
     * in a later read.
     */
    override val arguments: Bundle get() {
      val result = Bundle()
      // Parcelable is tried before Serializable, both stored under "panoInfo", which must match
      // the argument name the purchase destination reads. If PanoInfo implements neither, building
      // the arguments throws.
      if (Parcelable::class.java.isAssignableFrom(PanoInfo::class.java)) {
        result.putParcelable("panoInfo", this.panoInfo as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(PanoInfo::class.java)) {
        result.putSerializable("panoInfo", this.panoInfo as Serializable)
      } else {
        throw UnsupportedOperationException(PanoInfo::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }
  }
}
