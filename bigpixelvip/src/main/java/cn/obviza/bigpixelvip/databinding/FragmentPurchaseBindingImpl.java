/*
 * Drives the purchase screen from a PurchaseViewModel. The selected plan id is pushed into three
 * MembershipPlanView cards, the current price is shown as a "¥"-prefixed string, and clicks on the
 * cards and the pay button go to a PurchaseHandler. Setters and LiveData changes only set bits in
 * mDirtyFlags under this object's lock and request a rebind; executeBindings then reads the bits
 * and refreshes just the affected views. On each relevant pass the two LiveData are registered
 * again in slots 0 and 1, so onFieldChange hears of later value changes. Four click listeners,
 * built once in the constructor, call back into _internalCallbackOnClick with source ids 1 to 4.
 */
package cn.obviza.bigpixelvip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.BR;
import cn.obviza.bigpixelvip.R;

public class FragmentPurchaseBindingImpl extends FragmentPurchaseBinding implements cn.obviza.bigpixelvip.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views take slots 6 to 14, after the six bound slots: 0 the root, 1 to 3 the plan
        // cards, 4 the pay button, 5 the price text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.purchase_scroll_view, 6);
        sViewsWithIds.put(R.id.purchase_icon_container, 7);
        sViewsWithIds.put(R.id.purchase_app_icon, 8);
        sViewsWithIds.put(R.id.purchase_rights_container, 9);
        sViewsWithIds.put(R.id.purchase_plan_title, 10);
        sViewsWithIds.put(R.id.purchase_plan_container, 11);
        sViewsWithIds.put(R.id.purchase_toolbar_container, 12);
        sViewsWithIds.put(R.id.purchase_toolbar, 13);
        sViewsWithIds.put(R.id.purchase_checkout_bar, 14);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final cn.obviza.bigpixelvip.component.purchase.MembershipPlanView mboundView1;
    @NonNull
    private final cn.obviza.bigpixelvip.component.purchase.MembershipPlanView mboundView2;
    @NonNull
    private final cn.obviza.bigpixelvip.component.purchase.MembershipPlanView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView5;

    public FragmentPurchaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is the total slot count, indices 0 through 14.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private FragmentPurchaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 observed fields: slot 0 for selectedId and slot 1 for currentPrice, matching the cases
        // in onFieldChange.
        super(bindingComponent, root, 2
            , (com.google.android.material.imageview.ShapeableImageView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[4]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ScrollView) bindings[6]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[12]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (cn.obviza.bigpixelvip.component.purchase.MembershipPlanView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (cn.obviza.bigpixelvip.component.purchase.MembershipPlanView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (cn.obviza.bigpixelvip.component.purchase.MembershipPlanView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.purchasePayButton.setTag(null);
        setRootTag(root);
        // listeners
        mCallback8 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 3);
        mCallback6 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 1);
        mCallback9 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 4);
        mCallback7 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x20 is the catch-all bit and lies inside the 0x31, 0x32 and 0x20 masks. One full
            // pass therefore registers both LiveData again, sets the selection and price, and
            // attaches the click listeners.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit, including a LiveData change bit, means a pass is still owed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false, so callers can tell the variable does not belong to this
        // layout.
        if (BR.panoInfo == variableId) {
            setPanoInfo((cn.obviza.bigpixelvip.data.model.PanoInfo) variable);
        }
        else if (BR.handler == variableId) {
            setHandler((cn.obviza.bigpixelvip.ui.purchase.PurchaseHandler) variable);
        }
        else if (BR.purchaseViewModel == variableId) {
            setPurchaseViewModel((cn.obviza.bigpixelvip.ui.purchase.PurchaseViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPanoInfo(@Nullable cn.obviza.bigpixelvip.data.model.PanoInfo PanoInfo) {
        this.mPanoInfo = PanoInfo;
        synchronized(this) {
            // No mask in executeBindings checks 0x4, so this only triggers a pass; the new
            // PanoInfo is read when checkout is clicked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.panoInfo);
        super.requestRebind();
    }
    public void setHandler(@Nullable cn.obviza.bigpixelvip.ui.purchase.PurchaseHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Like panoInfo, bit 0x8 updates no view; _internalCallbackOnClick reads mHandler
            // afresh on every click.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public void setPurchaseViewModel(@Nullable cn.obviza.bigpixelvip.ui.purchase.PurchaseViewModel PurchaseViewModel) {
        this.mPurchaseViewModel = PurchaseViewModel;
        synchronized(this) {
            // 0x10 falls in both 0x31 and 0x32, so a new view model makes the next pass read and
            // register both its selectedId and currentPrice LiveData again.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.purchaseViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration; any other slot reports no
        // change.
        switch (localFieldId) {
            case 0 :
                return onChangePurchaseViewModelSelectedId((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangePurchaseViewModelCurrentPrice((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangePurchaseViewModelSelectedId(androidx.lifecycle.MutableLiveData<java.lang.Integer> PurchaseViewModelSelectedId, int fieldId) {
        // fieldId 0 is a whole-value change. Only that marks the selection dirty, and returning
        // true makes the library request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangePurchaseViewModelCurrentPrice(androidx.lifecycle.LiveData<java.lang.Integer> PurchaseViewModelCurrentPrice, int fieldId) {
        // Sets bit 0x2, which only the 0x32 masks include, so just the price text is refreshed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes landing mid-pass set new bits and
            // schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.obviza.bigpixelvip.data.model.PanoInfo panoInfo = mPanoInfo;
        cn.obviza.bigpixelvip.ui.purchase.PurchaseHandler handler = mHandler;
        androidx.lifecycle.LiveData<java.lang.Integer> purchaseViewModelCurrentPrice = null;
        int purchaseViewModelCurrentPriceInt = 0;
        java.lang.Integer purchaseViewModelSelectedIdGetValue = null;
        int purchaseViewModelSelectedIdInt = 0;
        cn.obviza.bigpixelvip.ui.purchase.PurchaseViewModel purchaseViewModel = mPurchaseViewModel;
        java.lang.String purchaseViewModelCurrentPriceGetValueInt1 = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> purchaseViewModelSelectedId = null;
        java.lang.Integer purchaseViewModelCurrentPriceInt0 = null;
        java.lang.String purchaseViewModelCurrentPriceGetValueInt2 = null;

        // 0x33 is the union of the selection mask 0x31 and the price mask 0x32, so all LiveData
        // work is skipped when neither is dirty.
        if ((dirtyFlags & 0x33L) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (purchaseViewModel != null) {
                        // read purchaseViewModel.selectedId
                        purchaseViewModelSelectedId = purchaseViewModel.getSelectedId();
                    }
                // Runs even when the view model is null. Passing null stops slot 0 from following
                // the old view model's LiveData.
                updateLiveDataRegistration(0, purchaseViewModelSelectedId);


                    // A null LiveData or a null value unboxes to 0; with no view model, all three
                    // cards get selected id 0.
                    if (purchaseViewModelSelectedId != null) {
                        // read purchaseViewModel.selectedId.getValue()
                        purchaseViewModelSelectedIdGetValue = purchaseViewModelSelectedId.getValue();
                    }


                    // read safeUnbox(purchaseViewModel.selectedId.getValue())
                    purchaseViewModelSelectedIdInt = androidx.databinding.ViewDataBinding.safeUnbox(purchaseViewModelSelectedIdGetValue);
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (purchaseViewModel != null) {
                        // read purchaseViewModel.currentPrice
                        purchaseViewModelCurrentPrice = purchaseViewModel.getCurrentPrice();
                    }
                // Same re-registration for slot 1 with the price LiveData.
                updateLiveDataRegistration(1, purchaseViewModelCurrentPrice);


                    // Example: a value of 30 unboxes to 30 and becomes the string ¥30, while a
                    // null value gives ¥0.
                    if (purchaseViewModelCurrentPrice != null) {
                        // read purchaseViewModel.currentPrice.getValue()
                        purchaseViewModelCurrentPriceInt0 = purchaseViewModelCurrentPrice.getValue();
                    }


                    // read safeUnbox(purchaseViewModel.currentPrice.getValue())
                    purchaseViewModelCurrentPriceInt = androidx.databinding.ViewDataBinding.safeUnbox(purchaseViewModelCurrentPriceInt0);


                    // read ("¥") + (safeUnbox(purchaseViewModel.currentPrice.getValue()))
                    purchaseViewModelCurrentPriceGetValueInt2 = ("¥") + (purchaseViewModelCurrentPriceInt);


                    // read (("¥") + (safeUnbox(purchaseViewModel.currentPrice.getValue())))
                    purchaseViewModelCurrentPriceGetValueInt1 = (purchaseViewModelCurrentPriceGetValueInt2);
            }
        }
        // All three cards receive the same selected id. They are updated only for bits 0x1, 0x10
        // or 0x20, the parts of 0x31.
        if ((dirtyFlags & 0x31L) != 0) {

            this.mboundView1.setSelectedId(purchaseViewModelSelectedIdInt);
            this.mboundView2.setSelectedId(purchaseViewModelSelectedIdInt);
            this.mboundView3.setSelectedId(purchaseViewModelSelectedIdInt);
        }
        // Only the catch-all bit attaches listeners. They never need replacing, because they read
        // handler and view model at click time.
        if ((dirtyFlags & 0x20L) != 0) {

            this.mboundView1.setOnClickListener(mCallback6);
            this.mboundView2.setOnClickListener(mCallback7);
            this.mboundView3.setOnClickListener(mCallback8);
            this.purchasePayButton.setOnClickListener(mCallback9);
        }
        // Mask 0x32 covers a price change, a new view model and the full rebind.
        if ((dirtyFlags & 0x32L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, purchaseViewModelCurrentPriceGetValueInt1);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback8;
    private final android.view.View.OnClickListener mCallback6;
    private final android.view.View.OnClickListener mCallback9;
    private final android.view.View.OnClickListener mCallback7;

    /**
     * Fields are read when the click happens, not when the listeners were attached, so later
     * setHandler or setPanoInfo calls take effect without a rebind.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler != null
        boolean handlerJavaLangObjectNull = false;
        // handler
        cn.obviza.bigpixelvip.ui.purchase.PurchaseHandler handler = mHandler;
        // panoInfo
        cn.obviza.bigpixelvip.data.model.PanoInfo panoInfo = mPanoInfo;
        // purchaseViewModel
        cn.obviza.bigpixelvip.ui.purchase.PurchaseViewModel purchaseViewModel = mPurchaseViewModel;


        switch(sourceId) {
            // Ids 1 to 3 come from the three cards and pass that same number to onCardClick; the
            // view model handed over may be null.
            case 1: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onCardClick(callbackArg_0, purchaseViewModel, 1);
                }
                break;
            }
            case 2: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onCardClick(callbackArg_0, purchaseViewModel, 2);
                }
                break;
            }
            case 3: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.onCardClick(callbackArg_0, purchaseViewModel, 3);
                }
                break;
            }
            // Id 4 is the pay button; checkout gets the current view model and PanoInfo, and
            // either may be null.
            case 4: {
                // handler != null
                handlerJavaLangObjectNull = (handler) != (null);
                if (handlerJavaLangObjectNull) {



                    handler.checkout(purchaseViewModel, panoInfo);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): purchaseViewModel.selectedId
        flag 1 (0x2L): purchaseViewModel.currentPrice
        flag 2 (0x4L): panoInfo
        flag 3 (0x8L): handler
        flag 4 (0x10L): purchaseViewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
