/*
 * Stretches each full line of text to both edges on Android 8.0 and later; older versions show the
 * text unjustified.
 */
package cn.obviza.obviza_app.components

import android.content.Context
import android.os.Build
import android.text.Layout
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 两端对齐的文本（Android 8.0 起由系统对齐，更早的版本按普通文本显示）
 */
class AlignTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        // justificationMode exists only from API 26, so older devices must skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            justificationMode = Layout.JUSTIFICATION_MODE_INTER_WORD
        }
    }
}
