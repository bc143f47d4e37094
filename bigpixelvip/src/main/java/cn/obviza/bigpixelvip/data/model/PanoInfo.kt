/*
 * Has the same id, name and logo fields as LockedPano, but is Parcelable through Parcelize.
 */
package cn.obviza.bigpixelvip.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PanoInfo(
    val id: String,
    val name: String,
    val logo: String
) : Parcelable
