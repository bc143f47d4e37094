/*
 * Drives the home screen's buttons from the handler and mainViewModel, plus the panoShow LiveData
 * it observes in local field slot 0. Setters and LiveData changes set dirty bits and ask for a
 * rebind. executeBindings then takes the bits, re-registers the observer, reads panoShow, and
 * passes it to the back button and its negation to the menu, profile and action buttons. Clicks go
 * through four listener objects built once in the constructor, each carrying a source id that
 * _internalCallbackOnClick maps to a handler method.
 */
package cn.obviza.bigpixelvip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.BR;

/**
 * The four click callbacks funnel into _internalCallbackOnClick, told apart by their source id.
 */
public class FragmentHomeBindingImpl extends FragmentHomeBinding implements cn.obviza.bigpixelvip.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view with an id is bound by tag: the root and the four buttons.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four buttons at 1 to 4, all found by tag, since no
        // id-only views are listed.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes mainViewModel.panoShow.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[1]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.button.MaterialButton) bindings[3]
            , (com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton) bindings[4]
            );
        this.homeBackButton.setTag(null);
        this.homeMenuButton.setTag(null);
        this.homeProfileButton.setTag(null);
        this.mainFab.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 1);
        mCallback2 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 2);
        mCallback3 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 3);
        mCallback4 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 4);
        // The listeners must exist before this call, because the full refresh it schedules
        // attaches them to the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 is tested by every block in executeBindings, so on its own it redraws
                // everything and rewires the listeners.
                mDirtyFlags = 0x8L;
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
        if (BR.handler == variableId) {
            setHandler((cn.obviza.bigpixelvip.ui.home.HomeHandler) variable);
        }
        else if (BR.homeViewModel == variableId) {
            setHomeViewModel((cn.obviza.bigpixelvip.ui.home.HomeViewModel) variable);
        }
        else if (BR.mainViewModel == variableId) {
            setMainViewModel((cn.obviza.bigpixelvip.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable cn.obviza.bigpixelvip.ui.home.HomeHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // No block in executeBindings tests bit 0x2, so the rebind this requests redraws
            // nothing.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public void setHomeViewModel(@Nullable cn.obviza.bigpixelvip.ui.home.HomeViewModel HomeViewModel) {
        // No expression reads it, so setting it needs no rebind.
        this.mHomeViewModel = HomeViewModel;
    }
    public void setMainViewModel(@Nullable cn.obviza.bigpixelvip.MainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
        synchronized(this) {
            // Bit 0x4 makes the next pass move the observer from the old model's panoShow to the
            // new one's and redraw all four buttons.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.mainViewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 only ever holds the panoShow LiveData registered in executeBindings,
                // which is why this cast holds.
                return onChangeMainViewModelPanoShow((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainViewModelPanoShow(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MainViewModelPanoShow, int fieldId) {
        // A LiveData change arrives with field id 0, and returning true asks for a rebind.
        // Example: panoShow goes from false to true and the bits become 0x1. Because 0x1 & 0xd is
        // nonzero, the back button gets true and the other three get false. Because 0x1 & 0x8 is
        // zero, the listeners stay as they are.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Bits are taken and zeroed under the lock, so a change that lands during this pass
            // sets fresh bits and gets its own pass.
            mDirtyFlags = 0;
        }
        cn.obviza.bigpixelvip.MainViewModel mainViewModel = mMainViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> mainViewModelPanoShow = null;
        java.lang.Boolean mainViewModelPanoShowGetValue = null;
        boolean safeUnboxMainViewModelPanoShowGetValue = false;
        boolean notSafeUnboxMainViewModelPanoShowGetValue = false;

        // 0xd: panoShow changed (0x1), a new main view model (0x4) or a full refresh (0x8).
        if ((dirtyFlags & 0xdL) != 0) {



                if (mainViewModel != null) {
                    // read mainViewModel.panoShow
                    mainViewModelPanoShow = mainViewModel.getPanoShow();
                }
                // Runs even when the LiveData is null, which drops the old observer. The LiveData
                // is observed only once a lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, mainViewModelPanoShow);


                if (mainViewModelPanoShow != null) {
                    // read mainViewModel.panoShow.getValue()
                    mainViewModelPanoShowGetValue = mainViewModelPanoShow.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(mainViewModel.panoShow.getValue())
                safeUnboxMainViewModelPanoShowGetValue = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelPanoShowGetValue);


                // read !androidx.databinding.ViewDataBinding.safeUnbox(mainViewModel.panoShow.getValue())
                notSafeUnboxMainViewModelPanoShowGetValue = !safeUnboxMainViewModelPanoShowGetValue;
        }
        // The click callbacks never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x8L) != 0) {

            // Source ids from the constructor: 3 is back, 1 the menu, 2 the profile and 4 the
            // floating button; this is how _internalCallbackOnClick tells them apart.
            this.homeBackButton.setOnClickListener(mCallback3);
            this.homeMenuButton.setOnClickListener(mCallback1);
            this.homeProfileButton.setOnClickListener(mCallback2);
            this.mainFab.setOnClickListener(mCallback4);
        }
        // A null model, LiveData or value counts as no panorama open.
        if ((dirtyFlags & 0xdL) != 0) {

            // The back button and the other three always receive opposite values.
            cn.obviza.bigpixelvip.utils.CustomBindingAdapterKt.goneUnless(this.homeBackButton, safeUnboxMainViewModelPanoShowGetValue);
            cn.obviza.bigpixelvip.utils.CustomBindingAdapterKt.goneUnless(this.homeMenuButton, notSafeUnboxMainViewModelPanoShowGetValue);
            cn.obviza.bigpixelvip.utils.CustomBindingAdapterKt.goneUnless(this.homeProfileButton, notSafeUnboxMainViewModelPanoShowGetValue);
            cn.obviza.bigpixelvip.utils.CustomBindingAdapterKt.goneUnless(this.mainFab, notSafeUnboxMainViewModelPanoShowGetValue);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private final android.view.View.OnClickListener mCallback3;
    private final android.view.View.OnClickListener mCallback4;

    /**
     * Reads the variables at click time; with no handler set, clicks do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler
        cn.obviza.bigpixelvip.ui.home.HomeHandler handler = mHandler;
        // mainViewModel
        cn.obviza.bigpixelvip.MainViewModel mainViewModel = mMainViewModel;
        // handler != null
        boolean handlerJavaLangObjectNull = (handler) != (null);

        // An unknown source id matches no case and does nothing. mainViewModel is passed as it was
        // read, so the handler may receive null.
        switch(sourceId) {
            case 1: {
                if (handlerJavaLangObjectNull) {
                    handler.openMenu(mainViewModel);
                }
                break;
            }
            case 2: {
                if (handlerJavaLangObjectNull) {
                    handler.navigateToProfile(callbackArg_0, mainViewModel);
                }
                break;
            }
            case 3: {
                if (handlerJavaLangObjectNull) {
                    handler.back(mainViewModel);
                }
                break;
            }
            case 4: {
                if (handlerJavaLangObjectNull) {
                    // The floating button's handler call gets only the clicked view, not
                    // mainViewModel.
                    handler.fabClick(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mainViewModel.panoShow
        flag 1 (0x2L): handler
        flag 2 (0x4L): mainViewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
