/*
 * Exposes the BlackoutBus as a plain Otto Bus. get takes the BlackoutBus from its provider and
 * returns it through provideBus, which does no conversion. Consumers that ask for Bus therefore
 * get the object that provideBlackoutBus set up, with its capture subscribers attached.
 */
package com.beltanex.watchmate.main;

import com.squareup.otto.Bus;

import crush.client.BlackoutBus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideBusFactory implements Provider<Bus> {
  private final AppContextModule module;

  private final Provider<BlackoutBus> blackoutBusProvider;

  public AppContextModule_ProvideBusFactory(AppContextModule module,
      Provider<BlackoutBus> blackoutBusProvider) {
    this.module = module;
    this.blackoutBusProvider = blackoutBusProvider;
  }

  @Override
  public Bus get() {
    return provideInstance(module, blackoutBusProvider);
  }

  public static Bus provideInstance(AppContextModule module,
      Provider<BlackoutBus> blackoutBusProvider) {
    return proxyProvideBus(module, blackoutBusProvider.get());
  }

  public static AppContextModule_ProvideBusFactory create(AppContextModule module,
      Provider<BlackoutBus> blackoutBusProvider) {
    return new AppContextModule_ProvideBusFactory(module, blackoutBusProvider);
  }

  /**
   * Fails with the standard message if the module ever returns null.
   */
  public static Bus proxyProvideBus(AppContextModule instance, BlackoutBus b) {
    return Preconditions.checkNotNull(instance.provideBus(b), "Cannot return null from a non-@Nullable @Provides method");
  }
}
