/*
 * Caps an input field at max characters: an edit that fits passes unchanged, while a longer one
 * shows a toast and is cut to what fits.
 */
package cn.obviza.obviza_app.ui

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.widget.Toast
import cn.obviza.obviza_app.R

/**
 * 名字长度限制：超过 max 个字符的输入被截掉，并提示名字长度不符
 */
class NameLengthFilter(private val max: Int, private val context: Context) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Room left after the replaced range is removed, e.g. max 10, dest length 8, replacing 2
        // leaves 6, so keep is 4.
        val keep = max - (dest.length - (dend - dstart))
        // Returning null accepts the source text as typed.
        if (keep >= end - start) {
            return null
        }
        Toast.makeText(context, context.resources.getString(R.string.profile_change_nickname_error), Toast.LENGTH_SHORT).show()
        return if (keep <= 0) "" else source.subSequence(start, start + keep)
    }
}
