/*
 * Builds OrderRepository objects for Dagger from a provider of OrderRemoteDataSource. get asks the
 * provider at call time and hands the result to newInstance, which calls the constructor.
 * newInstance can also be called directly when a data source is already in hand.
 */
package cn.obviza.bigpixelvip.data.repository;

import cn.obviza.bigpixelvip.data.datasource.OrderRemoteDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderRepository_Factory implements Factory<OrderRepository> {
  private final Provider<OrderRemoteDataSource> orderRemoteDataSourceProvider;

  public OrderRepository_Factory(
      Provider<OrderRemoteDataSource> orderRemoteDataSourceProvider) {
    this.orderRemoteDataSourceProvider = orderRemoteDataSourceProvider;
  }

  @Override
  public OrderRepository get() {
    return newInstance(orderRemoteDataSourceProvider.get());
  }

  public static OrderRepository_Factory create(
      Provider<OrderRemoteDataSource> orderRemoteDataSourceProvider) {
    return new OrderRepository_Factory(orderRemoteDataSourceProvider);
  }

  public static OrderRepository newInstance(OrderRemoteDataSource orderRemoteDataSource) {
    return new OrderRepository(orderRemoteDataSource);
  }
}
