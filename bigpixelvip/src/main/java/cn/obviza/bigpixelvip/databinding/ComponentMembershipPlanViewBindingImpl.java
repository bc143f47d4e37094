/*
 * Pushes the eight plan-card values onto the card's views, recomputing only what changed. Each
 * setter stores its value, sets one bit in mDirtyFlags, notifies property listeners and requests a
 * rebind. executeBindings takes and clears the flags, then tests them against masks that pair each
 * view property with its input bits plus 0x100, the full-invalidation bit. No observable fields
 * are used, so values change only through the setters.
 */
package cn.obviza.bigpixelvip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.BR;

public class ComponentMembershipPlanViewBindingImpl extends ComponentMembershipPlanViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Both are null because every bound view is found by its binding tag, not by id.
        sViewsWithIds = null;
    }
    /**
     * The root layout, kept here only so that its tag can be cleared.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    /**
     * Shows logoText; it is not given the shared text colour.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Shows descText and takes the shared text colour.
     */
    @NonNull
    private final android.widget.TextView mboundView5;

    /**
     * Bits 0x1 to 0x80 follow the setters in order: background colour, selected id, plan id,
     * title, logo, price, text colour and description. invalidateAll sets 0x100.
     */
    private long mDirtyFlags = -1L;

    public ComponentMembershipPlanViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, indices 0 to 5: root layout, card, logo text, title, price and description.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ComponentMembershipPlanViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, which is why onFieldChange has no cases.
        super(bindingComponent, root, 0
            , (com.google.android.material.card.MaterialCardView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.componentMembershipCard.setTag(null);
        this.componentMembershipPlanPrice.setTag(null);
        this.componentMembershipPlanTitle.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // invalidateAll sets only 0x100, which lies inside every mask, so the first pass writes
        // all views even while every value is still null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unknown id changes nothing and returns false; a known id with a value of the wrong
        // type fails at the cast.
        if (BR.cardBackgroundColor == variableId) {
            setCardBackgroundColor((java.lang.Integer) variable);
        }
        else if (BR.selectedId == variableId) {
            setSelectedId((java.lang.Integer) variable);
        }
        else if (BR.planId == variableId) {
            setPlanId((java.lang.Integer) variable);
        }
        else if (BR.titleText == variableId) {
            setTitleText((java.lang.String) variable);
        }
        else if (BR.logoText == variableId) {
            setLogoText((java.lang.String) variable);
        }
        else if (BR.priceText == variableId) {
            setPriceText((java.lang.String) variable);
        }
        else if (BR.textColor == variableId) {
            setTextColor((java.lang.Integer) variable);
        }
        else if (BR.descText == variableId) {
            setDescText((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCardBackgroundColor(@Nullable java.lang.Integer CardBackgroundColor) {
        // The field is stored before its bit is set, so any pass that clears the bit reads the new
        // colour.
        this.mCardBackgroundColor = CardBackgroundColor;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners on this binding's cardBackgroundColor property about the change; the
        // view update comes from the rebind requested next.
        notifyPropertyChanged(BR.cardBackgroundColor);
        super.requestRebind();
    }
    @Override
    public void setSelectedId(@Nullable java.lang.Integer SelectedId) {
        this.mSelectedId = SelectedId;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.selectedId);
        super.requestRebind();
    }
    @Override
    public void setPlanId(@Nullable java.lang.Integer PlanId) {
        this.mPlanId = PlanId;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.planId);
        super.requestRebind();
    }
    @Override
    public void setTitleText(@Nullable java.lang.String TitleText) {
        this.mTitleText = TitleText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.titleText);
        super.requestRebind();
    }
    @Override
    public void setLogoText(@Nullable java.lang.String LogoText) {
        this.mLogoText = LogoText;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.logoText);
        super.requestRebind();
    }
    @Override
    public void setPriceText(@Nullable java.lang.String PriceText) {
        this.mPriceText = PriceText;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.priceText);
        super.requestRebind();
    }
    @Override
    public void setTextColor(@Nullable java.lang.Integer TextColor) {
        this.mTextColor = TextColor;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.textColor);
        super.requestRebind();
    }
    @Override
    public void setDescText(@Nullable java.lang.String DescText) {
        this.mDescText = DescText;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.descText);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so every call reports no change.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing the flags under the lock means a setter that runs during this
            // pass sets fresh bits and gets its own rebind.
            mDirtyFlags = 0;
        }
        java.lang.Integer cardBackgroundColor = mCardBackgroundColor;
        java.lang.Integer selectedId = mSelectedId;
        int cardBackgroundColorInt = 0;
        java.lang.Integer planId = mPlanId;
        java.lang.String titleText = mTitleText;
        java.lang.String logoText = mLogoText;
        java.lang.String priceText = mPriceText;
        java.lang.Integer textColor = mTextColor;
        java.lang.String descText = mDescText;
        int textColorInt = 0;

        // Mask 0x101 means the background colour changed or the whole binding was invalidated; a
        // null colour unboxes to 0.
        if ((dirtyFlags & 0x101L) != 0) {



                // read androidx.databinding.ViewDataBinding.safeUnbox(cardBackgroundColor)
                cardBackgroundColorInt = androidx.databinding.ViewDataBinding.safeUnbox(cardBackgroundColor);
        }
        boolean planSelected = false;
        // Mask 0x106 joins selectedId (0x2) and planId (0x4). For example, setPlanId alone gives
        // flags 0x4, and 0x4 & 0x106 = 0x4, so only this check and setChecked rerun.
        if ((dirtyFlags & 0x106L) != 0) {



                // read planId == selectedId
                planSelected = planId == selectedId;
        }
        // A null text colour unboxes to 0.
        if ((dirtyFlags & 0x140L) != 0) {

                // read androidx.databinding.ViewDataBinding.safeUnbox(textColor)
                textColorInt = androidx.databinding.ViewDataBinding.safeUnbox(textColor);
        }
        // Each text view is written only when its own bit or 0x100 is set; for example,
        // setDescText alone gives 0x80, which matches only mask 0x180.
        if ((dirtyFlags & 0x108L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.componentMembershipPlanTitle, titleText);
        }
        if ((dirtyFlags & 0x140L) != 0) {

            // One colour goes to the price, title and description views; the logo view is not
            // recoloured here.
            this.componentMembershipPlanPrice.setTextColor(textColorInt);
            this.componentMembershipPlanTitle.setTextColor(textColorInt);
            this.mboundView5.setTextColor(textColorInt);
        }
        if ((dirtyFlags & 0x106L) != 0) {

            // Runs only when a plan or selected id bit is set, so a colour change does not
            // re-check the card.
            this.componentMembershipCard.setChecked(planSelected);
        }
        if ((dirtyFlags & 0x101L) != 0) {

            this.componentMembershipCard.setCardBackgroundColor(cardBackgroundColorInt);
        }
        if ((dirtyFlags & 0x120L) != 0) {

            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.componentMembershipPlanPrice, priceText);
        }
        if ((dirtyFlags & 0x110L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, logoText);
        }
        if ((dirtyFlags & 0x180L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, descText);
        }
    }
}
