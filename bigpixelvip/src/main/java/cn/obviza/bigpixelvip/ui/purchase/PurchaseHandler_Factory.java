/*
 * Creates PurchaseHandler objects through their no-argument constructor. The factory is one shared
 * instance held in a lazily loaded nested class, while get() builds a new handler on every call.
 */
package cn.obviza.bigpixelvip.ui.purchase;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class PurchaseHandler_Factory implements Factory<PurchaseHandler> {
  @Override
  public PurchaseHandler get() {
    return newInstance();
  }

  public static PurchaseHandler_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PurchaseHandler newInstance() {
    return new PurchaseHandler();
  }

  private static final class InstanceHolder {
    private static final PurchaseHandler_Factory INSTANCE = new PurchaseHandler_Factory();
  }
}
