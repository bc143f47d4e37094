/*
 * Declares the binding for a membership plan card layout. The card and the plan's title and price
 * text views are public fields. Eight bindable values hold colours, texts, a plan id and a
 * selected id; each has a getter here and an abstract setter that the subclass implements to store
 * the value and schedule a rebind. The static inflate and bind methods create that subclass for
 * R.layout.component_membership_plan_view, and every value is null until it is set.
 */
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

import com.google.android.material.card.MaterialCardView;

public abstract class ComponentMembershipPlanViewBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCardView componentMembershipCard;

  @NonNull
  public final TextView componentMembershipPlanPrice;

  @NonNull
  public final TextView componentMembershipPlanTitle;

  /**
   * Nullable colour; the subclass unboxes it before use, so null reaches the card as 0.
   */
  @Bindable
  protected Integer mCardBackgroundColor;

  @Bindable
  protected String mDescText;

  /**
   * logoText and descText have no public view field here; the subclass binds them to views it
   * keeps private.
   */
  @Bindable
  protected String mLogoText;

  /**
   * Paired with mSelectedId: the subclass shows the card as checked when the two compare equal.
   */
  @Bindable
  protected Integer mPlanId;

  @Bindable
  protected String mPriceText;

  @Bindable
  protected Integer mSelectedId;

  /**
   * A single colour applied by the subclass to the title, price and description texts.
   */
  @Bindable
  protected Integer mTextColor;

  @Bindable
  protected String mTitleText;

  protected ComponentMembershipPlanViewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, MaterialCardView componentMembershipCard,
      TextView componentMembershipPlanPrice, TextView componentMembershipPlanTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.componentMembershipCard = componentMembershipCard;
    this.componentMembershipPlanPrice = componentMembershipPlanPrice;
    this.componentMembershipPlanTitle = componentMembershipPlanTitle;
  }

  /**
   * Each setter is abstract because the implementation must also set that value's own dirty bit
   * and request a rebind.
   */
  public abstract void setCardBackgroundColor(@Nullable Integer cardBackgroundColor);

  @Nullable
  public Integer getCardBackgroundColor() {
    return mCardBackgroundColor;
  }

  public abstract void setTextColor(@Nullable Integer textColor);

  @Nullable
  public Integer getTextColor() {
    return mTextColor;
  }

  public abstract void setLogoText(@Nullable String logoText);

  @Nullable
  public String getLogoText() {
    return mLogoText;
  }

  public abstract void setTitleText(@Nullable String titleText);

  @Nullable
  public String getTitleText() {
    return mTitleText;
  }

  public abstract void setPriceText(@Nullable String priceText);

  @Nullable
  public String getPriceText() {
    return mPriceText;
  }

  public abstract void setDescText(@Nullable String descText);

  @Nullable
  public String getDescText() {
    return mDescText;
  }

  public abstract void setPlanId(@Nullable Integer planId);

  @Nullable
  public Integer getPlanId() {
    return mPlanId;
  }

  public abstract void setSelectedId(@Nullable Integer selectedId);

  @Nullable
  public Integer getSelectedId() {
    return mSelectedId;
  }

  @NonNull
  public static ComponentMembershipPlanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ComponentMembershipPlanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout params and, when attachToRoot is true, also becomes the parent the card
    // is added to.
    return ViewDataBinding.<ComponentMembershipPlanViewBinding>inflateInternal(inflater, R.layout.component_membership_plan_view, root, attachToRoot, component);
  }

  @NonNull
  public static ComponentMembershipPlanViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ComponentMembershipPlanViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the card comes back detached and without
    // parent-derived layout params.
    return ViewDataBinding.<ComponentMembershipPlanViewBinding>inflateInternal(inflater, R.layout.component_membership_plan_view, null, false, component);
  }

  @NonNull
  public static ComponentMembershipPlanViewBinding bind(@NonNull View view) {
    // The view must be the root of a component_membership_plan_view layout, since that layout id
    // decides which binding is built.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @NonNull
  @Deprecated
  public static ComponentMembershipPlanViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (ComponentMembershipPlanViewBinding)bind(component, view, R.layout.component_membership_plan_view);
  }
}
