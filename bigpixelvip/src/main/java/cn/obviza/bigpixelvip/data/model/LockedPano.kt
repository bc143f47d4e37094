/*
 * Holds an id, a name and a logo, all non-null strings, for a locked pano.
 */
package cn.obviza.bigpixelvip.data.model

data class LockedPano(
    val id: String,
    val name: String,
    val logo: String
)
