/*
 * Builds PurchaseViewModel objects, each receiving an OrderRepository taken from the stored
 * provider at the moment get() runs. The factory is created without one, so the repository is
 * resolved lazily, once per view model built. The static create() and newInstance() offer the same
 * wiring and construction without an instance.
 */
package cn.obviza.bigpixelvip.ui.purchase;

import cn.obviza.bigpixelvip.data.repository.OrderRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PurchaseViewModel_Factory implements Factory<PurchaseViewModel> {
  private final Provider<OrderRepository> orderRepositoryProvider;

  public PurchaseViewModel_Factory(Provider<OrderRepository> orderRepositoryProvider) {
    this.orderRepositoryProvider = orderRepositoryProvider;
  }

  @Override
  public PurchaseViewModel get() {
    return newInstance(orderRepositoryProvider.get());
  }

  public static PurchaseViewModel_Factory create(
      Provider<OrderRepository> orderRepositoryProvider) {
    return new PurchaseViewModel_Factory(orderRepositoryProvider);
  }

  public static PurchaseViewModel newInstance(  OrderRepository orderRepository) {
    return new PurchaseViewModel(orderRepository);
  }
}
