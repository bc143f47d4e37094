/*
 * Shows a rank bar whose inner bar is sized to current/total of the component's width and tinted
 * by rank. Ranks 1–3 get their own colors, and any other rank gets the default.
 */
package cn.obviza.obviza_app.components

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import cn.obviza.obviza_app.R

class FeaturesRankBar(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.component_rank_bar, this)
    private val rankBarPercent: LinearLayout = view.findViewById(R.id.rank_bar_percent)

    fun setPercent(current: Int, total: Int, rank: Int) {
        // For example, current 3 and total 12 give 0.25, so a 400 px wide component gets a 100 px
        // bar.
        val percent = current.toDouble() / total.toDouble()
        val params = rankBarPercent.layoutParams

        // Posting defers the sizing until the view has been laid out, so view.width is its real
        // width rather than 0.
        view.post {
            var width = (view.width * percent).toInt()
            // The 35 px floor keeps small shares visible; for example, 5% of 400 px is 20 px,
            // which is raised to 35.
            if (width < 35) {
                width = 35
            }
            params.width = width

            when (rank) {
                1 -> {
                    rankBarPercent.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.rank_bar_color_one))
                }
                2 -> {
                    rankBarPercent.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.rank_bar_color_two))
                }
                3 -> {
                    rankBarPercent.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.rank_bar_color_three))
                }
                else -> {
                    rankBarPercent.backgroundTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.rank_bar_color_default))
                }
            }

            // Assigning layoutParams again triggers a new layout so the changed width takes
            // effect.
            rankBarPercent.layoutParams = params
        }
    }
}
