/*
 * Provider that builds a CheckForUpdateService and sets its bus field. The constructor has already
 * injected through the application component. provideInstance then overwrites mBus with the bus
 * from the given provider.
 */
package com.beltanex.watchmate.xponder.upgrading;

import com.squareup.otto.Bus;

import javax.inject.Provider;

public final class CheckForUpdateService_Factory implements Provider<CheckForUpdateService> {
  private final Provider<Bus> mBusProvider;

  public CheckForUpdateService_Factory(Provider<Bus> mBusProvider) {
    this.mBusProvider = mBusProvider;
  }

  @Override
  public CheckForUpdateService get() {
    return provideInstance(mBusProvider);
  }

  /**
   * Reads mBusProvider once per built instance.
   */
  public static CheckForUpdateService provideInstance(Provider<Bus> mBusProvider) {
    CheckForUpdateService instance = new CheckForUpdateService();
    CheckForUpdateService_MembersInjector.injectMBus(instance, mBusProvider.get());
    return instance;
  }

  public static CheckForUpdateService_Factory create(Provider<Bus> mBusProvider) {
    return new CheckForUpdateService_Factory(mBusProvider);
  }

  /**
   * Calls only the constructor, so mBus comes solely from the constructor's own injection.
   */
  public static CheckForUpdateService newCheckForUpdateService() {
    return new CheckForUpdateService();
  }
}
