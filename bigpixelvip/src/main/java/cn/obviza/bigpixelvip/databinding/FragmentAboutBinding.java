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
import cn.obviza.bigpixelvip.ui.about.AboutHandler;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * Typed view holder for R.layout.fragment_about. The user agreement and privacy policy entries call the handler.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton aboutPrivacyPolicy;

  @NonNull
  public final MaterialToolbar aboutToolbar;

  @NonNull
  public final MaterialButton aboutUserAgreement;

  /**
   * Read when an entry is clicked.
   */
  @Bindable
  protected AboutHandler mHandler;

  protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton aboutPrivacyPolicy, MaterialToolbar aboutToolbar,
      MaterialButton aboutUserAgreement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.aboutPrivacyPolicy = aboutPrivacyPolicy;
    this.aboutToolbar = aboutToolbar;
    this.aboutUserAgreement = aboutUserAgreement;
  }

  public abstract void setHandler(@Nullable AboutHandler handler);

  @Nullable
  public AboutHandler getHandler() {
    return mHandler;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, null, false, component);
  }

  @NonNull
  public static FragmentAboutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_about.
    return (FragmentAboutBinding)bind(component, view, R.layout.fragment_about);
  }
}
