/*
 * Builds the navigation action from the purchase screen to checkout, carrying a required Order and
 * an optional PanoInfo. The class constructor and the action type are both private, so the
 * companion factory is the only way to get one. The arguments Bundle is rebuilt on each read.
 */
package cn.obviza.bigpixelvip.ui.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.data.model.Order
import cn.obviza.bigpixelvip.data.model.PanoInfo
import java.io.Serializable

class PurchaseFragmentDirections private constructor() {
  private data class ActionPurchaseFragmentToCheckoutFragment(
    val order: Order,
    val lockPano: PanoInfo? = null
  ) : NavDirections {
    /**
     * NavController uses this navigation-graph id to find the checkout destination.
     */
    override val actionId: Int = R.id.action_purchaseFragment_to_checkoutFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Order::class.java)) {
          result.putParcelable("order", this.order as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Order::class.java)) {
          result.putSerializable("order", this.order as Serializable)
        } else {
          throw UnsupportedOperationException(Order::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // When PanoInfo is neither Parcelable nor Serializable, the lockPano key is left out
        // instead of throwing. When either branch applies, a null lockPano is still written under
        // the key.
        if (Parcelable::class.java.isAssignableFrom(PanoInfo::class.java)) {
          result.putParcelable("lockPano", this.lockPano as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PanoInfo::class.java)) {
          result.putSerializable("lockPano", this.lockPano as Serializable?)
        }
        return result
      }
  }

  companion object {
    fun actionPurchaseFragmentToCheckoutFragment(order: Order, lockPano: PanoInfo? = null):
        NavDirections = ActionPurchaseFragmentToCheckoutFragment(order, lockPano)
  }
}
