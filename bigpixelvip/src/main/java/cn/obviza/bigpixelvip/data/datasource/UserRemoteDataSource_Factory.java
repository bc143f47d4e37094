/*
 * Builds UserRemoteDataSource objects for Dagger from two providers, one for UserApi and one for a
 * coroutine dispatcher. create only wraps the providers. Each get call asks both providers at that
 * moment and passes the results through newInstance, so each data source receives whatever the
 * providers return then.
 */
package cn.obviza.bigpixelvip.data.datasource;

import cn.obviza.bigpixelvip.data.api.UserApi;

import dagger.internal.Factory;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

public final class UserRemoteDataSource_Factory implements Factory<UserRemoteDataSource> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<CoroutineDispatcher> ioDispatcherProvider;

  public UserRemoteDataSource_Factory(Provider<UserApi> userApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    this.userApiProvider = userApiProvider;
    this.ioDispatcherProvider = ioDispatcherProvider;
  }

  @Override
  public UserRemoteDataSource get() {
    return newInstance(userApiProvider.get(), ioDispatcherProvider.get());
  }

  public static UserRemoteDataSource_Factory create(Provider<UserApi> userApiProvider,
      Provider<CoroutineDispatcher> ioDispatcherProvider) {
    return new UserRemoteDataSource_Factory(userApiProvider, ioDispatcherProvider);
  }

  public static UserRemoteDataSource newInstance(UserApi userApi,
      CoroutineDispatcher ioDispatcher) {
    return new UserRemoteDataSource(userApi, ioDispatcher);
  }
}
