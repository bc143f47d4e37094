/*
 * Supplies OrderApi objects to Dagger through one shared factory instance; each get call builds a
 * new OrderApi with its no-argument constructor.
 */
package cn.obviza.bigpixelvip.data.api;

import dagger.internal.Factory;

public final class OrderApi_Factory implements Factory<OrderApi> {
  @Override
  public OrderApi get() {
    return newInstance();
  }

  public static OrderApi_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static OrderApi newInstance() {
    return new OrderApi();
  }

  private static final class InstanceHolder {
    private static final OrderApi_Factory INSTANCE = new OrderApi_Factory();
  }
}
