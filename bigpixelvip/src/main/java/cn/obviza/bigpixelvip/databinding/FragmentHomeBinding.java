package cn.obviza.bigpixelvip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.MainViewModel;
import cn.obviza.bigpixelvip.R;
import cn.obviza.bigpixelvip.ui.home.HomeHandler;
import cn.obviza.bigpixelvip.ui.home.HomeViewModel;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

/**
 * Typed view holder for R.layout.fragment_home, the buttons over MainActivity's web view. The handler takes
 * the clicks; mainViewModel.panoShow decides which buttons show: back while a panorama is open, the menu,
 * profile and login buttons while the list is shown.
 */
public abstract class FragmentHomeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton homeBackButton;

  @NonNull
  public final MaterialButton homeMenuButton;

  @NonNull
  public final MaterialButton homeProfileButton;

  @NonNull
  public final ExtendedFloatingActionButton mainFab;

  /**
   * Read when a click happens, so a new handler takes effect on the next click.
   */
  @Bindable
  protected HomeHandler mHandler;

  /**
   * Held for the fragment; no expression of the layout reads it.
   */
  @Bindable
  protected HomeViewModel mHomeViewModel;

  /**
   * Its panoShow LiveData is observed; it is also passed to the handler on clicks.
   */
  @Bindable
  protected MainViewModel mMainViewModel;

  protected FragmentHomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton homeBackButton, MaterialButton homeMenuButton,
      MaterialButton homeProfileButton, ExtendedFloatingActionButton mainFab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.homeBackButton = homeBackButton;
    this.homeMenuButton = homeMenuButton;
    this.homeProfileButton = homeProfileButton;
    this.mainFab = mainFab;
  }

  public abstract void setHandler(@Nullable HomeHandler handler);

  @Nullable
  public HomeHandler getHandler() {
    return mHandler;
  }

  public abstract void setHomeViewModel(@Nullable HomeViewModel homeViewModel);

  @Nullable
  public HomeViewModel getHomeViewModel() {
    return mHomeViewModel;
  }

  public abstract void setMainViewModel(@Nullable MainViewModel mainViewModel);

  @Nullable
  public MainViewModel getMainViewModel() {
    return mMainViewModel;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentHomeBinding>inflateInternal(inflater, R.layout.fragment_home, null, false, component);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentHomeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_home.
    return (FragmentHomeBinding)bind(component, view, R.layout.fragment_home);
  }
}
