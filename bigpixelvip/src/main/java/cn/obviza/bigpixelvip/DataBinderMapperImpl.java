/*
 * Turns a layout resource id and its inflated root view into the matching binding object for the
 * twelve layouts of the app. The resource id is first reduced to a local code from 1 to 12 through
 * INTERNAL_LAYOUT_ID_LOOKUP. A switch on that code then checks the root's tag against
 * "layout/<name>_0" before building the binding. The reverse lookups, from tag to layout id and
 * from variable id to name, sit in two nested holder classes. collectDependencies names the base
 * adapters mapper that this one relies on.
 */
package cn.obviza.bigpixelvip;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import cn.obviza.bigpixelvip.databinding.ActivityMainBindingImpl;
import cn.obviza.bigpixelvip.databinding.ComponentMembershipPlanViewBindingImpl;
import cn.obviza.bigpixelvip.databinding.ComponentPlanCardBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentAboutBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentCheckoutBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentHomeBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentLoginBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentPrivacyBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentProfileBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentPurchaseBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentSettingsBindingImpl;
import cn.obviza.bigpixelvip.databinding.FragmentSplashBindingImpl;

import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Maps each data binding layout of the app to its binding class. The root of each layout carries the tag
 * "layout/<name>_0", which is checked before the binding is made.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 has to
   * stay free to mean "not a layout of this app".
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_COMPONENTMEMBERSHIPPLANVIEW = 2;

  private static final int LAYOUT_COMPONENTPLANCARD = 3;

  private static final int LAYOUT_FRAGMENTABOUT = 4;

  private static final int LAYOUT_FRAGMENTCHECKOUT = 5;

  private static final int LAYOUT_FRAGMENTHOME = 6;

  private static final int LAYOUT_FRAGMENTLOGIN = 7;

  private static final int LAYOUT_FRAGMENTPRIVACY = 8;

  private static final int LAYOUT_FRAGMENTPROFILE = 9;

  private static final int LAYOUT_FRAGMENTPURCHASE = 10;

  private static final int LAYOUT_FRAGMENTSETTINGS = 11;

  private static final int LAYOUT_FRAGMENTSPLASH = 12;

  /**
   * Keyed by R.layout id with a local code as value, and sized for the twelve entries put in
   * below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(12);

  static {
    // Filled once, when the class is first loaded, before either getDataBinder can run.
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.component_membership_plan_view, LAYOUT_COMPONENTMEMBERSHIPPLANVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.component_plan_card, LAYOUT_COMPONENTPLANCARD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_about, LAYOUT_FRAGMENTABOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_checkout, LAYOUT_FRAGMENTCHECKOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_login, LAYOUT_FRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_privacy, LAYOUT_FRAGMENTPRIVACY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_profile, LAYOUT_FRAGMENTPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_purchase, LAYOUT_FRAGMENTPURCHASE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_settings, LAYOUT_FRAGMENTSETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(cn.obviza.bigpixelvip.R.layout.fragment_splash, LAYOUT_FRAGMENTSPLASH);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example R.layout.fragment_about gives 4, while the id of a layout from another library
    // is absent and gives 0.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // A code of 0 skips everything and returns null, telling the caller that this mapper does not
    // know the layout.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // The layout is known here, so a root without any tag is an error and not a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the exact tag of its own layout. A root tagged
      // "layout/fragment_home_0" passed with fragment_about's id throws IllegalArgumentException
      // quoting the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPONENTMEMBERSHIPPLANVIEW: {
          if ("layout/component_membership_plan_view_0".equals(tag)) {
            return new ComponentMembershipPlanViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_membership_plan_view is invalid. Received: " + tag);
        }
        case  LAYOUT_COMPONENTPLANCARD: {
          if ("layout/component_plan_card_0".equals(tag)) {
            return new ComponentPlanCardBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for component_plan_card is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTABOUT: {
          if ("layout/fragment_about_0".equals(tag)) {
            return new FragmentAboutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_about is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCHECKOUT: {
          if ("layout/fragment_checkout_0".equals(tag)) {
            return new FragmentCheckoutBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_checkout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTLOGIN: {
          if ("layout/fragment_login_0".equals(tag)) {
            return new FragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPRIVACY: {
          if ("layout/fragment_privacy_0".equals(tag)) {
            return new FragmentPrivacyBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_privacy is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPROFILE: {
          if ("layout/fragment_profile_0".equals(tag)) {
            return new FragmentProfileBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPURCHASE: {
          if ("layout/fragment_purchase_0".equals(tag)) {
            return new FragmentPurchaseBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_purchase is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTINGS: {
          if ("layout/fragment_settings_0".equals(tag)) {
            return new FragmentSettingsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
        }
        // The last case. A new layout needs a constant, a lookup entry, a case here and a tag
        // entry in InnerLayoutIdLookup.
        case  LAYOUT_FRAGMENTSPLASH: {
          if ("layout/fragment_splash_0".equals(tag)) {
            return new FragmentSplashBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_splash is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of the app has a merge root, so none is bound from several views.
    if(views == null || views.length == 0) {
      // A null or empty array returns null before views[0] is read, so it cannot throw.
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked, and a missing tag throws as in the single-view
      // method.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // With no cases, a known layout whose first view has a tag still reaches the final return
      // null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 directly, the same answer as an unknown tag.
    if (tag == null) {
      return 0;
    }
    // The first call here loads InnerLayoutIdLookup and fills its map. For example
    // "layout/fragment_splash_0" gives R.layout.fragment_splash.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The Integer is unboxed only when present, so an unknown tag returns 0 and not a
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get gives null for an id it lacks, so 16 returns "user" and 18 returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single dependency added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new instance is built on each call, and nothing is cached here.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * A nested holder, so its map is built only when convertBrIdToString first runs. Its keys must
   * match the BR constants one to one.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 18 covers ids 0 to 17.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(18);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "cardBackgroundColor");
      sKeys.put(2, "descText");
      sKeys.put(3, "handler");
      sKeys.put(4, "homeViewModel");
      sKeys.put(5, "logoText");
      sKeys.put(6, "mainViewModel");
      sKeys.put(7, "order");
      sKeys.put(8, "panoInfo");
      sKeys.put(9, "planId");
      sKeys.put(10, "priceText");
      sKeys.put(11, "purchaseViewModel");
      sKeys.put(12, "selectedId");
      sKeys.put(13, "textColor");
      sKeys.put(14, "titleText");
      sKeys.put(15, "unitName");
      sKeys.put(16, "user");
      sKeys.put(17, "viewModel");
    }
  }

  /**
   * Holds the inverse of the tag checks in getDataBinder. Its strings and layout ids must stay in
   * step with that switch and with INTERNAL_LAYOUT_ID_LOOKUP.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Capacity 12, one entry per layout.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(12);

    static {
      sKeys.put("layout/activity_main_0", cn.obviza.bigpixelvip.R.layout.activity_main);
      sKeys.put("layout/component_membership_plan_view_0", cn.obviza.bigpixelvip.R.layout.component_membership_plan_view);
      sKeys.put("layout/component_plan_card_0", cn.obviza.bigpixelvip.R.layout.component_plan_card);
      sKeys.put("layout/fragment_about_0", cn.obviza.bigpixelvip.R.layout.fragment_about);
      sKeys.put("layout/fragment_checkout_0", cn.obviza.bigpixelvip.R.layout.fragment_checkout);
      sKeys.put("layout/fragment_home_0", cn.obviza.bigpixelvip.R.layout.fragment_home);
      sKeys.put("layout/fragment_login_0", cn.obviza.bigpixelvip.R.layout.fragment_login);
      sKeys.put("layout/fragment_privacy_0", cn.obviza.bigpixelvip.R.layout.fragment_privacy);
      sKeys.put("layout/fragment_profile_0", cn.obviza.bigpixelvip.R.layout.fragment_profile);
      sKeys.put("layout/fragment_purchase_0", cn.obviza.bigpixelvip.R.layout.fragment_purchase);
      sKeys.put("layout/fragment_settings_0", cn.obviza.bigpixelvip.R.layout.fragment_settings);
      sKeys.put("layout/fragment_splash_0", cn.obviza.bigpixelvip.R.layout.fragment_splash);
    }
  }
}
