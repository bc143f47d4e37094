/*
 * Fills the checkout screen from two variables, order and unitName, using dirty bits. Each setter
 * stores its value, sets its bit and asks for a rebind; executeBindings later takes and clears the
 * bits and redraws only the texts that depend on them. Bit 0x1 covers the order's product name,
 * price line and total line, and 0x2 covers the unit-name text. Bit 0x4 stands for a full refresh
 * that covers both. The view model is stored but sets no bit.
 */
package cn.obviza.bigpixelvip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.BR;
import cn.obviza.bigpixelvip.R;

/**
 * Shows the order: product name, unit name, unit price times quantity and total. Amounts are whole yuan,
 * as in the purchase screen's prices.
 */
public class FragmentCheckoutBindingImpl extends FragmentCheckoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views and their slots; slots 0 to 4 are the root and the texts bound by expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.checkout_toolbar, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;

    public FragmentCheckoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills a six-slot array; the private constructor
        // then picks views out of it by slot, so the slot numbers here must agree with the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentCheckoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[5]
            );
        // Each view bound by an expression was found by its tag, and once found the tag is
        // cleared.
        this.checkoutDetailName.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        // Links the root view to this binding so the binding can be looked up from the view later.
        setRootTag(root);
        // Runs last, after every view field is assigned, because the pass it schedules reads those
        // fields.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x4 alone already selects both redraw blocks in
                // executeBindings, so older bits add nothing.
                mDirtyFlags = 0x4L;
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
        // Returns false for an id this layout does not declare; a value of the wrong type fails at
        // the cast.
        boolean variableSet = true;
        if (BR.order == variableId) {
            setOrder((cn.obviza.bigpixelvip.data.model.Order) variable);
        }
        else if (BR.unitName == variableId) {
            setUnitName((java.lang.String) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.obviza.bigpixelvip.ui.checkout.CheckoutViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setOrder(@Nullable cn.obviza.bigpixelvip.data.model.Order Order) {
        this.mOrder = Order;
        synchronized(this) {
            // Example: setOrder alone leaves bit 0x1. 0x1 & 0x5 is nonzero, so the three order
            // texts are redrawn, while 0x1 & 0x6 is zero, so the unit-name text is left as it is.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.order);
        super.requestRebind();
    }
    public void setUnitName(@Nullable java.lang.String UnitName) {
        this.mUnitName = UnitName;
        synchronized(this) {
            // Bit 0x2 meets only the 0x6 test, so a new unit name redraws that one text and leaves
            // the order texts alone.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.unitName);
        super.requestRebind();
    }
    public void setViewModel(@Nullable cn.obviza.bigpixelvip.ui.checkout.CheckoutViewModel ViewModel) {
        // No expression reads it, so setting it needs no rebind.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local field is observed here, so no change notice is ever taken up.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the bits under the lock means a setter that runs during this pass
            // sets fresh bits and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.obviza.bigpixelvip.data.model.Order order = mOrder;
        java.lang.String unitName = mUnitName;
        java.lang.String orderProductName = null;
        int orderUnitPrice = 0;
        int orderQuality = 0;
        int orderTotalPrice = 0;
        java.lang.String checkoutUnitPriceOrderUnitPriceOrderQuality = null;
        java.lang.String checkoutTotalOrderTotalPrice = null;

        // Both strings are formatted with the view's own resources, so they follow its current
        // configuration. Example: unit price 30 and quality 2 become the two format arguments of
        // checkout_unit_price.
        if ((dirtyFlags & 0x5L) != 0) {



                // A null order leaves the name null and the amounts 0.
                if (order != null) {
                    // read order.productName
                    orderProductName = order.getProductName();
                    // read order.unitPrice
                    orderUnitPrice = order.getUnitPrice();
                    // read order.quality
                    orderQuality = order.getQuality();
                    // read order.totalPrice
                    orderTotalPrice = order.getTotalPrice();
                }


                // read @string/checkout_unit_price(order.unitPrice, order.quality)
                checkoutUnitPriceOrderUnitPriceOrderQuality = mboundView3.getResources().getString(R.string.checkout_unit_price, orderUnitPrice, orderQuality);
                // read @string/checkout_total(order.totalPrice)
                checkoutTotalOrderTotalPrice = mboundView4.getResources().getString(R.string.checkout_total, orderTotalPrice);
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // TextViewBindingAdapter.setText skips the call when the text is unchanged, so a full
            // refresh does not disturb an identical text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.checkoutDetailName, orderProductName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, checkoutUnitPriceOrderUnitPriceOrderQuality);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, checkoutTotalOrderTotalPrice);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // A null unit name shows as an empty text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, unitName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): order
        flag 1 (0x2L): unitName
        flag 2 (0x4L): null
    flag mapping end*/
}
