/*
 * Swaps a button's title text for a loading animation while work is in progress. startLoading and
 * stopLoading switch which child is visible and set the flag that isClicked reports.
 */
package cn.obviza.obviza_app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import cn.obviza.obviza_app.R

/**
 * Primary loading button
 */
class PrimaryButton(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    private val titleView: TextView
    private val animateView: View
    /**
     * True only between startLoading and stopLoading; it starts as false.
     */
    private var clickFlag: Boolean = false

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.primary_loading_button, this)
        titleView = view.findViewById(R.id.primary_button_text)
        animateView = view.findViewById(R.id.primary_button_animate)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun startLoading() {
        // GONE rather than INVISIBLE, so the title takes up no space while the animation shows.
        titleView.visibility = View.GONE
        animateView.visibility = View.VISIBLE
        clickFlag = true
    }

    fun stopLoading() {
        titleView.visibility = View.VISIBLE
        animateView.visibility = View.GONE
        clickFlag = false
    }

    fun isClicked(): Boolean {
        return clickFlag
    }
}
