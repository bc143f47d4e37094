/*
 * Builds OrderRemoteDataSource objects for Dagger from two providers, one for OrderApi and one for
 * a coroutine dispatcher. create only wraps the providers. Each get call asks both providers at
 * that moment and passes the results to newInstance, so each data source receives whatever the
 * providers return at that time.
 */
package cn.obviza.bigpixelvip.data.datasource;

import cn.obviza.bigpixelvip.data.api.OrderApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class OrderRemoteDataSource_Factory implements Factory<OrderRemoteDataSource> {
  private final Provider<OrderApi> orderApiProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public OrderRemoteDataSource_Factory(Provider<OrderApi> orderApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.orderApiProvider = orderApiProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public OrderRemoteDataSource get() {
    return newInstance(orderApiProvider.get(), ioDispatcherProvider.get());
  }

  public static OrderRemoteDataSource_Factory create(Provider<OrderApi> orderApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new OrderRemoteDataSource_Factory(orderApiProvider, ioDispatcherProvider);
  }

  public static OrderRemoteDataSource newInstance(OrderApi orderApi,
      CoroutineDispatcher ioDispatcher) {
    return new OrderRemoteDataSource(orderApi, ioDispatcher);
  }
}
