/*
 * Sets the handler field of an existing PurchaseFragment from a provider. injectMembers asks the
 * provider for a value on each call, so whether fragments share one handler depends on the
 * provider's scope. injectHandler writes the field directly, which requires the field to be
 * reachable from this package.
 */
package cn.obviza.bigpixelvip.ui.purchase;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PurchaseFragment_MembersInjector implements MembersInjector<PurchaseFragment> {
  private final Provider<PurchaseHandler> handlerProvider;

  public PurchaseFragment_MembersInjector(Provider<PurchaseHandler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  public static MembersInjector<PurchaseFragment> create(
      Provider<PurchaseHandler> handlerProvider) {
    return new PurchaseFragment_MembersInjector(handlerProvider);
  }

  @Override
  public void injectMembers(PurchaseFragment instance) {
    injectHandler(instance, handlerProvider.get());
  }

  public static void injectHandler(PurchaseFragment instance, PurchaseHandler handler) {
    instance.handler = handler;
  }
}
