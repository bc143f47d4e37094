/*
 * Declares the typed binding for the fragment_settings layout. It has no bindable variables, so it
 * only exposes three views found by id as final fields: the app icon image, the toolbar and its
 * app bar container. The static inflate and bind methods pass R.layout.fragment_settings to
 * ViewDataBinding, either inflating a new view tree or wrapping one already inflated from that
 * layout, and cast the result to this type.
 */
package cn.obviza.bigpixelvip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView settingsAppIcon;

  @NonNull
  public final MaterialToolbar settingsToolbar;

  @NonNull
  public final AppBarLayout settingsToolbarContainer;

  /**
   * The views are assigned once here and stay fixed for the life of the binding.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView settingsAppIcon, MaterialToolbar settingsToolbar,
      AppBarLayout settingsToolbarContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsAppIcon = settingsAppIcon;
    this.settingsToolbar = settingsToolbar;
    this.settingsToolbarContainer = settingsToolbarContainer;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the inflated tree is added to root, following LayoutInflater.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attachment, so the caller adds the returned root view itself.
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    // Binds an existing view instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having been inflated from fragment_settings.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
