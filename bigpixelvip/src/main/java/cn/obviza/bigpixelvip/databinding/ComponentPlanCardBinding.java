/*
 * Declares the binding for a plan card layout whose card and two text views, for plan name and
 * price, are public fields. It has no bindable variables, so nothing in it moves data into the
 * views. The static inflate and bind methods hand R.layout.component_plan_card to ViewDataBinding,
 * which returns the concrete binding. The overloads without a component argument use
 * DataBindingUtil's default one.
 */
package cn.obviza.bigpixelvip.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.R;

import com.google.android.material.card.MaterialCardView;

public abstract class ComponentPlanCardBinding extends ViewDataBinding {
  @NonNull
  public final TextView componentPlanCardPlanName;

  @NonNull
  public final TextView componentPlanCardPlanPrice;

  @NonNull
  public final MaterialCardView componentPlanCardRoot;

  /**
   * Stores the three views the subclass found in the inflated layout and passes the local field
   * count on to ViewDataBinding.
   */
  protected ComponentPlanCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView componentPlanCardPlanName, TextView componentPlanCardPlanPrice,
      MaterialCardView componentPlanCardRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentPlanCardPlanName = componentPlanCardPlanName;
    this.componentPlanCardPlanPrice = componentPlanCardPlanPrice;
    this.componentPlanCardRoot = componentPlanCardRoot;
  }

  @NonNull
  public static ComponentPlanCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the card is added to root straight away; with false, root only
    // supplies layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ComponentPlanCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ComponentPlanCardBinding>inflateInternal(inflater, R.layout.component_plan_card, root, attachToRoot, component);
  }

  @NonNull
  public static ComponentPlanCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the card is returned detached and the layout params on its XML root are not
    // applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ComponentPlanCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ComponentPlanCardBinding>inflateInternal(inflater, R.layout.component_plan_card, null, false, component);
  }

  @NonNull
  public static ComponentPlanCardBinding bind(@NonNull View view) {
    // For a view already inflated from component_plan_card, since that layout id selects the
    // binding that is built.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ComponentPlanCardBinding bind(@NonNull View view, @Nullable Object component) {
    return (ComponentPlanCardBinding)bind(component, view, R.layout.component_plan_card);
  }
}
