/*
 * Declares the typed binding for the fragment_profile layout. Three views found by id are held as
 * final fields. A single bindable User is stored in mUser for a subclass to push into the views.
 * The static inflate and bind entry points pass R.layout.fragment_profile to ViewDataBinding,
 * either inflating the layout or wrapping a view already inflated from it, and cast the result to
 * this type.
 */
package cn.obviza.bigpixelvip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.R;
import cn.obviza.bigpixelvip.data.model.User;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class FragmentProfileBinding extends ViewDataBinding {
  @NonNull
  public final MaterialToolbar profileToolbar;

  @NonNull
  public final AppBarLayout profileToolbarContainer;

  @NonNull
  public final ShapeableImageView profileUserAvatar;

  /**
   * Holds the value last passed to setUser; getUser returns null until one is set.
   */
  @Bindable
  protected User mUser;

  /**
   * _localFieldCount is handed unchanged to ViewDataBinding and sizes its table of observed
   * fields; the subclass passes 0 because User is not observed for changes.
   */
  protected FragmentProfileBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialToolbar profileToolbar, AppBarLayout profileToolbarContainer,
      ShapeableImageView profileUserAvatar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.profileToolbar = profileToolbar;
    this.profileToolbarContainer = profileToolbarContainer;
    this.profileUserAvatar = profileUserAvatar;
  }

  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: when true the inflated tree is added to root, and root
    // may be null.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the returned root view gets no layout params
    // from a container.
    return ViewDataBinding.<FragmentProfileBinding>inflateInternal(inflater, R.layout.fragment_profile, null, false, component);
  }

  public static FragmentProfileBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentProfileBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if view was inflated from fragment_profile; the layout id lets the
    // library pick the matching binding class.
    return (FragmentProfileBinding)bind(component, view, R.layout.fragment_profile);
  }
}
