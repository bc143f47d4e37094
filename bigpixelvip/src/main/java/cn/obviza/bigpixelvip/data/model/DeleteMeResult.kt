/*
 * Carries a single Boolean flag, ok, as the whole result.
 */
package cn.obviza.bigpixelvip.data.model

data class DeleteMeResult(
    val ok: Boolean
)
