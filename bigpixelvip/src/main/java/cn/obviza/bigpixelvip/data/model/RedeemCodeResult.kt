/*
 * Carries only a duration, kept as a String rather than a number.
 */
package cn.obviza.bigpixelvip.data.model

data class RedeemCodeResult(
    val duration: String
)
