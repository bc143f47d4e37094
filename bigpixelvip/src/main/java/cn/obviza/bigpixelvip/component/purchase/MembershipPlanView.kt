/*
 * Membership plan card that reads its colours, texts, plan id and selected id from XML attributes,
 * then pushes them into a data-binding layout inflated into this ConstraintLayout. Attributes are
 * read before inflation, so setupView can hand them all to the binding at once. The one-argument
 * constructor skips attribute reading and keeps the field defaults. After construction only the
 * selected id can change, through setSelectedId, and touch and key events are also forwarded as
 * clicks on the view.
 */
package cn.obviza.bigpixelvip.component.purchase

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import cn.obviza.bigpixelvip.R
import cn.obviza.bigpixelvip.databinding.ComponentMembershipPlanViewBinding

class MembershipPlanView : ConstraintLayout {
    private var mCardBackgroundColor = Color.WHITE
    private var mTextColor = Color.BLACK
    private var mLogoText: String = "年"
    private var mSelectedId: Int = 0
    private var mTitleText: String = ""
    private var mPriceText: String = ""
    private var mDescText: String = ""
    /**
     * Stays -1 when the planId attribute is absent, while selectedId defaults to 0, so the two
     * differ unless they are set.
     */
    private var mPlanId: Int = -1
    private lateinit var dataBinding: ComponentMembershipPlanViewBinding

    constructor(context: Context) : super(context) {
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttr(attrs)
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initAttr(attrs, defStyleAttr)
        setupView(context)
    }

    /**
     * The default-style resource is 0, so values come only from attrs, the theme and defStyleAttr.
     * Missing string attributes fall back to the field defaults through the elvis operator.
     */
    private fun initAttr(attrs: AttributeSet, defStyleAttr: Int = 0) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.MembershipPlanView,
            defStyleAttr,
            0
        )
        try {
            mCardBackgroundColor = typedArray.getColor(
                R.styleable.MembershipPlanView_cardBackgroundColor,
                Color.WHITE
            )
            mTextColor = typedArray.getColor(
                R.styleable.MembershipPlanView_textColor, Color.BLACK
            )
            mLogoText = typedArray.getString(
                R.styleable.MembershipPlanView_logoText
            ) ?: "年"
            mTitleText = typedArray.getString(
                R.styleable.MembershipPlanView_titleText
            ) ?: ""
            mPriceText = typedArray.getString(
                R.styleable.MembershipPlanView_priceText
            ) ?: ""
            mDescText = typedArray.getString(
                R.styleable.MembershipPlanView_descText
            ) ?: ""
            mPlanId = typedArray.getInteger(
                R.styleable.MembershipPlanView_planId, -1
            )
            mSelectedId = typedArray.getInteger(R.styleable.MembershipPlanView_selectedId, 0)
        } finally {
            // Recycled in finally, so the TypedArray is returned even if a getter throws.
            typedArray.recycle()
        }
    }

    private fun setupView(context: Context) {
        // attachToParent is true, so the inflated layout becomes a child of this view rather than
        // being returned detached.
        dataBinding = ComponentMembershipPlanViewBinding.inflate(
            context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
            ) as LayoutInflater, this, true
        )
        dataBinding.apply {
            cardBackgroundColor = mCardBackgroundColor
            textColor = mTextColor
            logoText = mLogoText
            titleText = mTitleText
            priceText = mPriceText
            descText = mDescText
            planId = mPlanId
            selectedId = mSelectedId
        }

    }

    override fun isInEditMode(): Boolean {
        return false
    }

    // Every touch or key event is also reported as a click on the whole view
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        callOnClick()
        return super.dispatchTouchEvent(ev)
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        callOnClick()
        return super.dispatchKeyEvent(event)
    }

    /**
     * Keeps the field and the binding in step. It relies on dataBinding, which is lateinit and set
     * only in setupView during construction.
     */
    fun setSelectedId(selectedId: Int) {
        mSelectedId = selectedId
        dataBinding.selectedId = selectedId
    }
}
