/*
 * Holds the one required PanoInfo argument of the purchase screen and converts it to and from a
 * Bundle or a SavedStateHandle under the key "panoInfo". Writing checks PanoInfo's class at
 * runtime, picks Parcelable first and then Serializable, and throws UnsupportedOperationException
 * when it is neither. Reading runs the same check and rejects a missing key or a null value with
 * IllegalArgumentException, so every instance built here holds a non-null panoInfo.
 */
package cn.obviza.bigpixelvip.ui.purchase

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import cn.obviza.bigpixelvip.data.model.PanoInfo
import java.io.Serializable

data class PurchaseFragmentArgs(
    val panoInfo: PanoInfo) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type that implements both interfaces is stored as
        // Parcelable.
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

    /**
     * Uses the same key and the same Parcelable-then-Serializable order as toBundle, so
     * fromSavedStateHandle reads back what this writes.
     */
    fun toSavedStateHandle(): SavedStateHandle {
        val result = SavedStateHandle()
        if (Parcelable::class.java.isAssignableFrom(PanoInfo::class.java)) {
            result.set("panoInfo", this.panoInfo as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PanoInfo::class.java)) {
            result.set("panoInfo", this.panoInfo as Serializable)
        } else {
            throw UnsupportedOperationException(PanoInfo::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PurchaseFragmentArgs {
            // The bundle's class loader is set to this class's loader before reading, so the
            // stored PanoInfo can be unmarshalled when bundle.get runs.
            bundle.classLoader = PurchaseFragmentArgs::class.java.classLoader
            val __panoInfo : PanoInfo?
            if (bundle.containsKey("panoInfo")) {
                if (Parcelable::class.java.isAssignableFrom(PanoInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(PanoInfo::class.java)) {
                    // The value is read back in whichever form it was stored; if the key holds
                    // some other type, the cast throws ClassCastException.
                    __panoInfo = bundle.get("panoInfo") as PanoInfo?
                } else {
                    throw UnsupportedOperationException(PanoInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected here. This is a separate error
                // from the missing-key case below.
                if (__panoInfo == null) {
                    throw IllegalArgumentException("Argument \"panoInfo\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"panoInfo\" is missing and does not have an android:defaultValue")
            }
            return PurchaseFragmentArgs(__panoInfo)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                PurchaseFragmentArgs {
            val __panoInfo : PanoInfo?
            if (savedStateHandle.contains("panoInfo")) {
                if (Parcelable::class.java.isAssignableFrom(PanoInfo::class.java) ||
                        Serializable::class.java.isAssignableFrom(PanoInfo::class.java)) {
                    // Unlike fromBundle, this method sets no class loader and reads the stored
                    // value directly from the handle.
                    __panoInfo = savedStateHandle.get<PanoInfo?>("panoInfo")
                } else {
                    throw UnsupportedOperationException(PanoInfo::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__panoInfo == null) {
                    throw IllegalArgumentException("Argument \"panoInfo\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"panoInfo\" is missing and does not have an android:defaultValue")
            }
            return PurchaseFragmentArgs(__panoInfo)
        }
    }
}
