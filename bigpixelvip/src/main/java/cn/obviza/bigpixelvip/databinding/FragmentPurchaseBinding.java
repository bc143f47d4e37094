/*
 * Declares the typed binding for the fragment_purchase layout. Ten views found by id are kept as
 * final public fields. Three bindable variables, a PurchaseViewModel, a PurchaseHandler and a
 * PanoInfo, are stored for a subclass to apply. Each variable has an abstract setter, which the
 * subclass implements to record the value and schedule a rebind, and a getter that returns the
 * stored field. The static inflate and bind methods all go through ViewDataBinding with
 * R.layout.fragment_purchase and cast the result to this type.
 */
package cn.obviza.bigpixelvip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.R;
import cn.obviza.bigpixelvip.data.model.PanoInfo;
import cn.obviza.bigpixelvip.ui.purchase.PurchaseHandler;
import cn.obviza.bigpixelvip.ui.purchase.PurchaseViewModel;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;

public abstract class FragmentPurchaseBinding extends ViewDataBinding {
  @NonNull
  public final ShapeableImageView purchaseAppIcon;

  @NonNull
  public final ConstraintLayout purchaseCheckoutBar;

  @NonNull
  public final ConstraintLayout purchaseIconContainer;

  @NonNull
  public final MaterialButton purchasePayButton;

  @NonNull
  public final LinearLayout purchasePlanContainer;

  @NonNull
  public final LinearLayout purchasePlanTitle;

  @NonNull
  public final LinearLayout purchaseRightsContainer;

  @NonNull
  public final ScrollView purchaseScrollView;

  @NonNull
  public final MaterialToolbar purchaseToolbar;

  @NonNull
  public final AppBarLayout purchaseToolbarContainer;

  /**
   * Source of the selected plan id and current price that the subclass observes. While null, the
   * selection binds as 0 and the price text as ¥0.
   */
  @Bindable
  protected PurchaseViewModel mPurchaseViewModel;

  /**
   * Receives the card clicks and the checkout click; while null, those clicks are dropped.
   */
  @Bindable
  protected PurchaseHandler mHandler;

  /**
   * Handed over with the view model when checkout is clicked; no view displays it.
   */
  @Bindable
  protected PanoInfo mPanoInfo;

  /**
   * Parameter order must match the subclass's super call, which casts each view from its slot in
   * the bindings array.
   */
  protected FragmentPurchaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ShapeableImageView purchaseAppIcon, ConstraintLayout purchaseCheckoutBar,
      ConstraintLayout purchaseIconContainer, MaterialButton purchasePayButton,
      LinearLayout purchasePlanContainer, LinearLayout purchasePlanTitle,
      LinearLayout purchaseRightsContainer, ScrollView purchaseScrollView,
      MaterialToolbar purchaseToolbar, AppBarLayout purchaseToolbarContainer) {
    // _localFieldCount sizes the table of observed LiveData; the subclass passes 2, one for the
    // selected id and one for the current price.
    super(_bindingComponent, _root, _localFieldCount);
    this.purchaseAppIcon = purchaseAppIcon;
    this.purchaseCheckoutBar = purchaseCheckoutBar;
    this.purchaseIconContainer = purchaseIconContainer;
    this.purchasePayButton = purchasePayButton;
    this.purchasePlanContainer = purchasePlanContainer;
    this.purchasePlanTitle = purchasePlanTitle;
    this.purchaseRightsContainer = purchaseRightsContainer;
    this.purchaseScrollView = purchaseScrollView;
    this.purchaseToolbar = purchaseToolbar;
    this.purchaseToolbarContainer = purchaseToolbarContainer;
  }

  public abstract void setPurchaseViewModel(@Nullable PurchaseViewModel purchaseViewModel);

  @Nullable
  public PurchaseViewModel getPurchaseViewModel() {
    return mPurchaseViewModel;
  }

  public abstract void setHandler(@Nullable PurchaseHandler handler);

  @Nullable
  public PurchaseHandler getHandler() {
    return mHandler;
  }

  public abstract void setPanoInfo(@Nullable PanoInfo panoInfo);

  @Nullable
  public PanoInfo getPanoInfo() {
    return mPanoInfo;
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Wraps LayoutInflater inflation of fragment_purchase; with attachToRoot true the tree is
    // added to root.
    return ViewDataBinding.<FragmentPurchaseBinding>inflateInternal(inflater, R.layout.fragment_purchase, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, as the overload below does with null and false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The caller must add the returned root view to a container itself.
    return ViewDataBinding.<FragmentPurchaseBinding>inflateInternal(inflater, R.layout.fragment_purchase, null, false, component);
  }

  /**
   * Binds a view already inflated from fragment_purchase rather than inflating a new one.
   */
  public static FragmentPurchaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPurchaseBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from fragment_purchase; the library picks the binding class by
    // this layout id.
    return (FragmentPurchaseBinding)bind(component, view, R.layout.fragment_purchase);
  }
}
