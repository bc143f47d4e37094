/*
 * Selectable plan card: a data-binding layout inflated into this ConstraintLayout, where the
 * root's stroke width marks selection. A click on the root sets the stroke to 5 and notifies the
 * registered listener, and unselect sets it back to 0. Nothing here clears other cards, so single
 * selection depends on the listener calling unselect on the rest.
 */
package cn.obviza.bigpixelvip.component.purchase

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import cn.obviza.bigpixelvip.databinding.ComponentPlanCardBinding

class PlanCardView : ConstraintLayout {
    private lateinit var dataBinding: ComponentPlanCardBinding
    /**
     * No-op default, so a click before setOnCardSelectListener still draws the stroke but triggers
     * no callback.
     */
    private var onCardSelectListener: OnCardSelectListener = object : OnCardSelectListener {
        override fun onSelect() {}
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        dataBinding = ComponentPlanCardBinding.inflate(
            context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater, this, true
        )
        dataBinding.componentPlanCardRoot.setOnClickListener {
            dataBinding.componentPlanCardRoot.strokeWidth = 5
            onCardSelectListener.onSelect()
        }
    }

    fun unselect() {
        dataBinding.componentPlanCardRoot.strokeWidth = 0
    }

    fun setOnCardSelectListener(onCardSelectListener: OnCardSelectListener) {
        this.onCardSelectListener = onCardSelectListener
    }

    interface OnCardSelectListener {
        fun onSelect()
    }
}
