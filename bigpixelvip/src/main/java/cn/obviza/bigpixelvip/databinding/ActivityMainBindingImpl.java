/*
 * Keeps the main activity's web view visibility in step with the view model's webViewVisible
 * LiveData. Setting a new view model, or a change in that LiveData, sets a bit in mDirtyFlags and
 * requests a rebind. executeBindings then takes and clears the flags, moves the observer to the
 * current LiveData and passes its unboxed value to goneUnless for homeWebView. Flag updates happen
 * inside synchronized(this), so a setter and a running bind pass do not lose each other's bits.
 */
package cn.obviza.bigpixelvip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.BR;
import cn.obviza.bigpixelvip.R;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // These views are found by id rather than by binding tag; each number is the view's slot
        // in the bindings array, so the fragment host lands at index 2 and the navigation view at
        // 3.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_host_fragment, 2);
        sViewsWithIds.put(R.id.nav_view, 3);
    }

    /**
     * Bit 0x1 marks a webViewVisible change, 0x2 a new view model and 0x4 a full invalidation; the
     * constructor replaces the -1 start value through invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the drawer and the web view, at indices 0 and 1, are found through their
        // binding tags, and the other two through sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single LiveData slot 0 that
        // executeBindings registers.
        super(bindingComponent, root, 1
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.webkit.WebView) bindings[1]
            , (androidx.fragment.app.FragmentContainerView) bindings[2]
            , (com.google.android.material.navigation.NavigationView) bindings[3]
            );
        // The binding tags are only needed while mapping, so they are cleared here; the root gets
        // this binding as its tag through setRootTag.
        this.homeDrawer.setTag(null);
        this.homeWebView.setTag(null);
        setRootTag(root);
        // Forces a first full pass, so the web view's visibility is set even before any view model
        // arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        boolean variableSet = true;
        // Any other id returns false so the caller knows the variable does not belong to this
        // layout.
        if (BR.mainViewModel == variableId) {
            setMainViewModel((cn.obviza.bigpixelvip.MainViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMainViewModel(@Nullable cn.obviza.bigpixelvip.MainViewModel MainViewModel) {
        this.mMainViewModel = MainViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mainViewModel);
        // A null model is accepted; executeBindings then drops the LiveData observer and binds
        // false.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the webViewVisible LiveData registered in executeBindings.
                return onChangeMainViewModelWebViewVisible((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMainViewModelWebViewVisible(androidx.lifecycle.MutableLiveData<java.lang.Boolean> MainViewModelWebViewVisible, int fieldId) {
        // Only field id 0, the id a LiveData value change is reported with, marks the binding
        // dirty; any other id is ignored and returns false.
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
            // The flags are read and cleared in one locked step, so a change that arrives during
            // the pass sets fresh bits and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.obviza.bigpixelvip.MainViewModel mainViewModel = mMainViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> mainViewModelWebViewVisible = null;
        boolean safeUnboxMainViewModelWebViewVisibleGetValue = false;
        java.lang.Boolean mainViewModelWebViewVisibleGetValue = null;

        // Mask 0x7 covers all three bits, so any change recomputes the value. For example, a
        // LiveData change alone (0x1) still rereads the model's current LiveData.
        if ((dirtyFlags & 0x7L) != 0) {



                if (mainViewModel != null) {
                    // read mainViewModel.webViewVisible
                    mainViewModelWebViewVisible = mainViewModel.getWebViewVisible();
                }
                // Called even when the LiveData is null, so switching view models moves the
                // observer to the new LiveData or removes it.
                updateLiveDataRegistration(0, mainViewModelWebViewVisible);


                if (mainViewModelWebViewVisible != null) {
                    // read mainViewModel.webViewVisible.getValue()
                    mainViewModelWebViewVisibleGetValue = mainViewModelWebViewVisible.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(mainViewModel.webViewVisible.getValue())
                safeUnboxMainViewModelWebViewVisibleGetValue = androidx.databinding.ViewDataBinding.safeUnbox(mainViewModelWebViewVisibleGetValue);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            cn.obviza.bigpixelvip.utils.CustomBindingAdapterKt.goneUnless(this.homeWebView, safeUnboxMainViewModelWebViewVisibleGetValue);
        }
    }
}
