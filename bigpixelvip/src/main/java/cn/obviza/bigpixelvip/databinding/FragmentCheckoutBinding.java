package cn.obviza.bigpixelvip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.R;
import cn.obviza.bigpixelvip.data.model.Order;
import cn.obviza.bigpixelvip.ui.checkout.CheckoutViewModel;

import com.google.android.material.appbar.MaterialToolbar;

/**
 * Typed view holder for R.layout.fragment_checkout: shows the order's product, the unit name, the unit price
 * times the quantity and the total.
 */
public abstract class FragmentCheckoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView checkoutDetailName;

  @NonNull
  public final MaterialToolbar checkoutToolbar;

  /**
   * Held for the fragment; no expression of the layout reads it.
   */
  @Bindable
  protected CheckoutViewModel mViewModel;

  /**
   * A null order shows an empty product and zero amounts.
   */
  @Bindable
  protected Order mOrder;

  /**
   * The order's unit, or the name of the panorama bought.
   */
  @Bindable
  protected String mUnitName;

  protected FragmentCheckoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView checkoutDetailName, MaterialToolbar checkoutToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkoutDetailName = checkoutDetailName;
    this.checkoutToolbar = checkoutToolbar;
  }

  public abstract void setViewModel(@Nullable CheckoutViewModel viewModel);

  @Nullable
  public CheckoutViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setOrder(@Nullable Order order);

  @Nullable
  public Order getOrder() {
    return mOrder;
  }

  public abstract void setUnitName(@Nullable String unitName);

  @Nullable
  public String getUnitName() {
    return mUnitName;
  }

  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCheckoutBinding>inflateInternal(inflater, R.layout.fragment_checkout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCheckoutBinding>inflateInternal(inflater, R.layout.fragment_checkout, null, false, component);
  }

  @NonNull
  public static FragmentCheckoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static FragmentCheckoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_checkout.
    return (FragmentCheckoutBinding)bind(component, view, R.layout.fragment_checkout);
  }
}
