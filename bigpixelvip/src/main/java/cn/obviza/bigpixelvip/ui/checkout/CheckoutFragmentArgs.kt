/*
 * Navigation arguments for the checkout screen: a required order and an optional panorama that
 * defaults to null. toBundle and fromBundle convert through a Bundle, picking Parcelable or
 * Serializable by reflection on the model class, while the SavedStateHandle pair stores and reads
 * the objects as they are. Both readers reject a missing or null order and treat an absent
 * lockPano as null.
 */
package cn.obviza.bigpixelvip.ui.checkout

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import cn.obviza.bigpixelvip.data.model.Order
import cn.obviza.bigpixelvip.data.model.PanoInfo
import java.io.Serializable

data class CheckoutFragmentArgs(
    val order: Order,
    val lockPano: PanoInfo? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a class implementing both is written as
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(Order::class.java)) {
            result.putParcelable("order", this.order as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Order::class.java)) {
            result.putSerializable("order", this.order as Serializable)
        } else {
            throw UnsupportedOperationException(Order::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Unlike order there is no throwing branch: if PanoInfo is neither type, lockPano is left
        // out of the bundle and fromBundle reads it back as null.
        if (Parcelable::class.java.isAssignableFrom(PanoInfo::class.java)) {
            result.putParcelable("lockPano", this.lockPano as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PanoInfo::class.java)) {
            result.putSerializable("lockPano", this.lockPano as Serializable?)
        }
        return result
    }

    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        result.set("order", this.order)
        result.set("lockPano", this.lockPano)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CheckoutFragmentArgs {
            // Gives the bundle this app's class loader for restoring the model classes.
            bundle.classLoader = CheckoutFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("order")) {
                throw IllegalArgumentException("Required argument \"order\" is missing and does not have an android:defaultValue")
            }
            // A key present with a null value is rejected here, separately from a missing key.
            val __order = bundle.get("order") as Order?
                ?: throw IllegalArgumentException("Argument \"order\" is marked as non-null but was passed a null value.")
            val __lockPano = if (bundle.containsKey("lockPano")) bundle.get("lockPano") as PanoInfo? else null
            return CheckoutFragmentArgs(__order, __lockPano)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): CheckoutFragmentArgs {
            if (!savedStateHandle.contains("order")) {
                throw IllegalArgumentException("Required argument \"order\" is missing and does not have an android:defaultValue")
            }
            val __order = savedStateHandle.get<Order?>("order")
                ?: throw IllegalArgumentException("Argument \"order\" is marked as non-null but was passed a null value")
            return CheckoutFragmentArgs(__order, savedStateHandle.get<PanoInfo?>("lockPano"))
        }
    }
}
