/*
 * Binds the login screen to a handler and to a view model whose agreePolicy LiveData it observes
 * in local field slot 0. In one direction, setters and LiveData changes set dirty bits, and
 * executeBindings re-registers the observer, reads agreePolicy and checks or clears the box. In
 * the other, a change of the box runs the inverse listener, which stores the new state into
 * agreePolicy. That update comes back through the observer, and the next pass finds the box
 * already matching. The two login buttons share _internalCallbackOnClick through listeners built
 * once in the constructor.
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
 * The WeChat and QQ clicks funnel into _internalCallbackOnClick; the check box writes back through
 * loginCheckboxandroidCheckedAttrChanged.
 */
public class FragmentLoginBindingImpl extends FragmentLoginBinding implements cn.obviza.bigpixelvip.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views and their slots; slots 0 to 3 are the root and the views bound by expressions.
        sViewsWithIds = new SparseIntArray();
        // The toolbar and the tips text get only ids and sit in slots 4 and 5; no expression
        // touches them.
        sViewsWithIds.put(R.id.login_toolbar, 4);
        sViewsWithIds.put(R.id.login_tips_text, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    // Inverse binding: the check box's checked state goes back into viewModel.agreePolicy.
    private androidx.databinding.InverseBindingListener loginCheckboxandroidCheckedAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.agreePolicy.getValue()
            //         is viewModel.agreePolicy.setValue((java.lang.Boolean) callbackArg_0)
            boolean callbackArg_0 = loginCheckbox.isChecked();
            // localize variables for thread safety
            // viewModel
            cn.obviza.bigpixelvip.ui.login.LoginViewModel viewModel = mViewModel;
            // viewModel.agreePolicy
            androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelAgreePolicy = null;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel.agreePolicy != null
            boolean viewModelAgreePolicyJavaLangObjectNull = false;



            // If either the view model or its agreePolicy is null, the new state is stored nowhere
            // and only the box shows it.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelAgreePolicy = viewModel.getAgreePolicy();

                viewModelAgreePolicyJavaLangObjectNull = (viewModelAgreePolicy) != (null);
                if (viewModelAgreePolicyJavaLangObjectNull) {




                    // LiveData.setValue must run on the main thread. This write notifies the
                    // observer in slot 0, which sets bit 0x1 and leads back to setChecked with the
                    // value the box already has.
                    viewModelAgreePolicy.setValue(((java.lang.Boolean) (callbackArg_0)));
                }
            }
        }
    };

    public FragmentLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0, the WeChat button at 1, the QQ button at 2, the check box at
        // 3, and the id-only toolbar and tips text at 4 and 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0 observes viewModel.agreePolicy.
        super(bindingComponent, root, 1
            , (com.google.android.material.checkbox.MaterialCheckBox) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        // Only views found by tag have their tags cleared; the toolbar and tips text were found by
        // id.
        this.loginCheckbox.setTag(null);
        this.loginQqButton.setTag(null);
        this.loginWechatButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 1);
        mCallback11 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 2);
        // The click listeners and the inverse listener field exist before this call, because the
        // full refresh it schedules attaches them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone selects every block in executeBindings: the checked state and the
                // listener wiring.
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
            setHandler((cn.obviza.bigpixelvip.ui.login.LoginHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((cn.obviza.bigpixelvip.ui.login.LoginViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable cn.obviza.bigpixelvip.ui.login.LoginHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // No block tests bit 0x2, so the rebind this requests redraws nothing.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }
    public void setViewModel(@Nullable cn.obviza.bigpixelvip.ui.login.LoginViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 moves the observer to the new model's agreePolicy on the next pass and sets
            // the box from it; a null model clears the box.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelAgreePolicy((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelAgreePolicy(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelAgreePolicy, int fieldId) {
        // A LiveData change arrives with field id 0. Example: the user ticks the box and onChange
        // stores true. This sets bit 0x1, and the pass reads true and calls setChecked, which
        // leaves the already-ticked box alone.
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
            // Taking and zeroing the bits under the lock keeps a change made during this pass for
            // the pass that follows.
            mDirtyFlags = 0;
        }
        cn.obviza.bigpixelvip.ui.login.LoginViewModel viewModel = mViewModel;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelAgreePolicy = null;
        java.lang.Boolean viewModelAgreePolicyGetValue = null;
        boolean androidxDatabindingViewDataBindingSafeUnboxViewModelAgreePolicyGetValue = false;

        // 0xd: agreePolicy changed (0x1), a new view model (0x4) or a full refresh (0x8).
        if ((dirtyFlags & 0xdL) != 0) {



                if (viewModel != null) {
                    // read viewModel.agreePolicy
                    viewModelAgreePolicy = viewModel.getAgreePolicy();
                }
                // Passing null drops the old observer. The LiveData is observed only once a
                // lifecycle owner is set on the binding.
                updateLiveDataRegistration(0, viewModelAgreePolicy);


                if (viewModelAgreePolicy != null) {
                    // read viewModel.agreePolicy.getValue()
                    viewModelAgreePolicyGetValue = viewModelAgreePolicy.getValue();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(viewModel.agreePolicy.getValue())
                androidxDatabindingViewDataBindingSafeUnboxViewModelAgreePolicyGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelAgreePolicyGetValue);
        }
        // Only changes the check box when the value differs, so writing back does not loop.
        if ((dirtyFlags & 0xdL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.loginCheckbox, androidxDatabindingViewDataBindingSafeUnboxViewModelAgreePolicyGetValue);
        }
        // The listeners are the same objects for the binding's whole life, so they are wired only
        // on a full refresh. The null first listener means the box reports its changes only to the
        // inverse listener.
        if ((dirtyFlags & 0x8L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.loginCheckbox, (android.widget.CompoundButton.OnCheckedChangeListener)null, loginCheckboxandroidCheckedAttrChanged);
            this.loginQqButton.setOnClickListener(mCallback11);
            this.loginWechatButton.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback10;
    private final android.view.View.OnClickListener mCallback11;

    /**
     * Login type 1 is WeChat, 2 is QQ; with no handler set, clicks do nothing.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler
        cn.obviza.bigpixelvip.ui.login.LoginHandler handler = mHandler;
        // viewModel
        cn.obviza.bigpixelvip.ui.login.LoginViewModel viewModel = mViewModel;
        // handler != null
        boolean handlerJavaLangObjectNull = (handler) != (null);

        // Source id 1 comes from mCallback10 on the WeChat button and 2 from mCallback11 on the QQ
        // button. Any other id does nothing, and viewModel may reach the handler as null.
        switch(sourceId) {
            case 1: {
                if (handlerJavaLangObjectNull) {
                    handler.loginCheck(callbackArg_0, viewModel, 1);
                }
                break;
            }
            case 2: {
                if (handlerJavaLangObjectNull) {
                    handler.loginCheck(callbackArg_0, viewModel, 2);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.agreePolicy
        flag 1 (0x2L): handler
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
    flag mapping end*/
}
