/*
 * Ties PurchaseViewModel to Hilt's view model lookup through two modules whose strings must stay
 * identical. One contributes the instance to a string-keyed ViewModel map under the fully
 * qualified class name. The other adds that same name to a set of keys. Moving or renaming the
 * class means updating both literals together.
 */
package cn.obviza.bigpixelvip.ui.purchase;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt modules that bind {@link PurchaseViewModel} into the view model map and register its key.
 */
public final class PurchaseViewModel_HiltModules {
  private PurchaseViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("cn.obviza.bigpixelvip.ui.purchase.PurchaseViewModel")
    public abstract ViewModel binds(PurchaseViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "cn.obviza.bigpixelvip.ui.purchase.PurchaseViewModel";
    }
  }
}
