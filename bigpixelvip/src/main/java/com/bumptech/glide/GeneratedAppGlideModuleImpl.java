/*
 * Lets Glide use the app's MyAppGlideModule. Options and component registration are forwarded to
 * that module, and the manifest-parsing choice is taken from it. No modules are excluded, and
 * getRequestManagerFactory hands Glide the factory that builds GlideRequests, which is what lets
 * GlideApp cast the results of Glide.with.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.obviza.bigpixelvip.utils.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide module as Glide finds it by name, handing out {@link cn.obviza.bigpixelvip.utils.GlideRequests}.
 * Written in the form Glide's annotation processor gives it.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MyAppGlideModule appGlideModule;

  /**
   * The context argument is not used; the module is made with its no-argument constructor.
   */
  public GeneratedAppGlideModuleImpl(Context context) {
    appGlideModule = new MyAppGlideModule();
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  @NonNull
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  @NonNull
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
