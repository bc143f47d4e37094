/*
 * Supplies UserApi objects to Dagger through one shared factory instance; each get call builds a
 * new UserApi with its no-argument constructor.
 */
package cn.obviza.bigpixelvip.data.api;

import dagger.internal.Factory;

public final class UserApi_Factory implements Factory<UserApi> {
  @Override
  public UserApi get() {
    return newInstance();
  }

  public static UserApi_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static UserApi newInstance() {
    return new UserApi();
  }

  private static final class InstanceHolder {
    private static final UserApi_Factory INSTANCE = new UserApi_Factory();
  }
}
