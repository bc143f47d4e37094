/*
 * Wires the two buttons of fragment_about to an AboutHandler. Each button gets an OnClickListener
 * that carries a source id, 1 for the user agreement and 2 for the privacy policy. Both route into
 * _internalCallbackOnClick, which reads mHandler at click time. Because of that, replacing the
 * handler needs no new listeners. Dirty bit 0x1 marks a handler change and bit 0x2 marks a full
 * refresh.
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
 * Implementing Listener lets each OnClickListener call back into this binding with its own source
 * id.
 */
public class FragmentAboutBindingImpl extends FragmentAboutBinding implements cn.obviza.bigpixelvip.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The toolbar is found by id in slot 3. The root LinearLayout (0), the agreement button
        // (1) and the policy button (2) are found by their tags, which are cleared below.
        sViewsWithIds.put(R.id.about_toolbar, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public FragmentAboutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, 0 to 3, as listed beside sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentAboutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slots are passed in the base constructor's order: policy from slot 2, toolbar from
        // 3, agreement from 1.
        super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[2]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[3]
            , (com.google.android.material.button.MaterialButton) bindings[1]
            );
        this.aboutPrivacyPolicy.setTag(null);
        this.aboutUserAgreement.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback12 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 1);
        // These source ids 1 and 2 are the case labels that _internalCallbackOnClick switches on.
        mCallback13 = new cn.obviza.bigpixelvip.generated.callback.OnClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x2 makes executeBindings attach the listeners, so this is what puts
                // them on the buttons.
                mDirtyFlags = 0x2L;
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
        // BR.handler is 3. Any other id leaves the binding unchanged and returns false.
        if (BR.handler == variableId) {
            // The cast throws ClassCastException if the object is not an AboutHandler.
            setHandler((cn.obviza.bigpixelvip.ui.about.AboutHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setHandler(@Nullable cn.obviza.bigpixelvip.ui.about.AboutHandler Handler) {
        this.mHandler = Handler;
        synchronized(this) {
            // Bit 0x1 records the change, but executeBindings tests only 0x2, so setting a handler
            // attaches nothing new.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The click callbacks never change, so they are attached only on a full refresh.
        if ((dirtyFlags & 0x2L) != 0) {

            // The policy button gets source id 2 and the agreement button gets source id 1.
            this.aboutPrivacyPolicy.setOnClickListener(mCallback13);
            this.aboutUserAgreement.setOnClickListener(mCallback12);
        }
    }
    // callback impls
    private final android.view.View.OnClickListener mCallback12;
    private final android.view.View.OnClickListener mCallback13;

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // handler
        cn.obviza.bigpixelvip.ui.about.AboutHandler handler = mHandler;
        // handler != null
        boolean handlerJavaLangObjectNull = (handler) != (null);

        // For example, tapping the user agreement sends id 1 and calls goPrivacyUser with the
        // tapped view. With a null handler the tap does nothing.
        switch(sourceId) {
            case 1: {
                if (handlerJavaLangObjectNull) {
                    handler.goPrivacyUser(callbackArg_0);
                }
                break;
            }
            case 2: {
                if (handlerJavaLangObjectNull) {
                    handler.goPrivacyPolicy(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): handler
        flag 1 (0x2L): null
    flag mapping end*/
}
