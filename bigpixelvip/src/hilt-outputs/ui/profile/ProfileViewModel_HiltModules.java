/*
 * Ties ProfileViewModel to Hilt's view model lookup through two modules whose strings must stay
 * identical. One contributes the instance to a string-keyed ViewModel map under the fully
 * qualified class name. The other contributes that same name to a set. Renaming or moving the
 * class requires changing both literals, or the lookup no longer finds it.
 */
package cn.obviza.bigpixelvip.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Hilt modules that bind {@link ProfileViewModel} into the view model map and register its key.
 */
public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {}

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {}

    @Binds
    @IntoMap
    @StringKey("cn.obviza.bigpixelvip.ui.profile.ProfileViewModel")
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {}

    @Provides
    @IntoSet
    public static String provide() {
      return "cn.obviza.bigpixelvip.ui.profile.ProfileViewModel";
    }
  }
}
