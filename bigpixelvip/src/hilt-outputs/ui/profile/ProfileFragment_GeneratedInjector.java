/*
 * Declares the hook a dependency component implements to fill a ProfileFragment's injected
 * members.
 */
package cn.obviza.bigpixelvip.ui.profile;

public interface ProfileFragment_GeneratedInjector {
  void injectProfileFragment(ProfileFragment profileFragment);
}
