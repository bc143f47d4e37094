/*
 * Fills the profile layout from a User. Setting the user flips a dirty bit and asks for a rebind;
 * executeBindings later copies the user's name into a text view and its avatar into the image view
 * through a custom adapter. Dirty bits live in mDirtyFlags, guarded by this object's lock, so a
 * setter and a binding pass on different threads do not lose a change. The constructor marks
 * everything dirty through invalidateAll, so the first pass updates the views even when no user
 * has been set.
 */
package cn.obviza.bigpixelvip.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.BR;
import cn.obviza.bigpixelvip.R;

public class FragmentProfileBindingImpl extends FragmentProfileBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views with ids but no binding expression go after the bound ones in the bindings array:
        // the container at 3 and the toolbar at 4. Slots 0 to 2 are the root, the avatar and the
        // name text.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.profile_toolbar_container, 3);
        sViewsWithIds.put(R.id.profile_toolbar, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public FragmentProfileBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 5 slots, one per view this class reads from the layout.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentProfileBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.MaterialToolbar) bindings[4]
            , (com.google.android.material.appbar.AppBarLayout) bindings[3]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag the layout carried so the library could locate this view during
        // mapBindings.
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.profileUserAvatar.setTag(null);
        setRootTag(root);
        // Marks every binding dirty so the first executeBindings pass runs both view updates.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the catch-all bit. It falls inside the 0x3 mask in executeBindings, so a full
            // rebind touches both views.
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
        if (BR.user == variableId) {
            setUser((cn.obviza.bigpixelvip.data.model.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable cn.obviza.bigpixelvip.data.model.User User) {
        this.mUser = User;
        synchronized(this) {
            // OR keeps any bit already pending. 0x1 is the user bit, also inside the 0x3 mask.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        // Schedules executeBindings rather than running it now.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is never a change to
        // handle.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock. A setUser arriving during the pass then sets a
            // fresh bit and gets its own later pass instead of being wiped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        cn.obviza.bigpixelvip.data.model.User user = mUser;
        java.lang.String userAvatar = null;
        java.lang.String userName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null user both strings stay null, so the text is cleared and the avatar
                // adapter receives null.
                if (user != null) {
                    // read user.avatar
                    userAvatar = user.getAvatar();
                    // read user.name
                    userName = user.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, userName);
            // Example: after setUser(u) the flags are 0x1; 0x1 & 0x3 is non-zero, so both the name
            // text and this avatar call run with u's values.
            cn.obviza.bigpixelvip.utils.CustomBindingAdapterKt.avatar(this.profileUserAvatar, userAvatar);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): null
    flag mapping end*/
}
