/*
 * Holds the single required docName navigation argument and converts it to and from a Bundle or a
 * SavedStateHandle under the key "docName". Both factory methods throw IllegalArgumentException
 * when the key is missing or its value is null. Because of this, any instance they return carries
 * a non-null name. The fragment reads it through navArgs.
 */
package cn.obviza.bigpixelvip.ui.privacy

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class PrivacyFragmentArgs(
  val docName: String
) : NavArgs {
  /**
   * Round-trips with fromBundle: for example, docName "user_agreement" becomes the bundle entry
   * "docName" → "user_agreement".
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("docName", this.docName)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("docName", this.docName)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PrivacyFragmentArgs {
      // Sets the bundle's class loader to this class's loader before any value is read.
      bundle.setClassLoader(PrivacyFragmentArgs::class.java.classLoader)
      val __docName : String?
      if (bundle.containsKey("docName")) {
        __docName = bundle.getString("docName")
        if (__docName == null) {
          throw IllegalArgumentException("Argument \"docName\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"docName\" is missing and does not have an android:defaultValue")
      }
      return PrivacyFragmentArgs(__docName)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): PrivacyFragmentArgs {
      val __docName : String?
      if (savedStateHandle.contains("docName")) {
        __docName = savedStateHandle["docName"]
        if (__docName == null) {
          throw IllegalArgumentException("Argument \"docName\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"docName\" is missing and does not have an android:defaultValue")
      }
      return PrivacyFragmentArgs(__docName)
    }
  }
}
