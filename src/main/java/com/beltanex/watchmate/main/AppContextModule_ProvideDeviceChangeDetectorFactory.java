/*
 * Supplies a DeviceChangeDetector to Dagger. It resolves a Bus from busProvider, hands it to
 * AppContextModule.provideDeviceChangeDetector and rejects a null result.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.model.DeviceChangeDetector;
import com.squareup.otto.Bus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideDeviceChangeDetectorFactory implements Provider<DeviceChangeDetector> {
  private final AppContextModule module;

  private final Provider<Bus> busProvider;

  public AppContextModule_ProvideDeviceChangeDetectorFactory(
      AppContextModule module, Provider<Bus> busProvider) {
    this.module = module;
    this.busProvider = busProvider;
  }

  @Override
  public DeviceChangeDetector get() {
    return provideInstance(module, busProvider);
  }

  public static DeviceChangeDetector provideInstance(
      AppContextModule module, Provider<Bus> busProvider) {
    // The Bus is fetched on every call and the class keeps no instance, so each get() runs the
    // module method again.
    return proxyProvideDeviceChangeDetector(module, busProvider.get());
  }

  public static AppContextModule_ProvideDeviceChangeDetectorFactory create(
      AppContextModule module, Provider<Bus> busProvider) {
    return new AppContextModule_ProvideDeviceChangeDetectorFactory(module, busProvider);
  }

  public static DeviceChangeDetector proxyProvideDeviceChangeDetector(
      AppContextModule instance, Bus bus) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message when the
    // module method returns null, so callers never receive null.
    return Preconditions.checkNotNull(instance.provideDeviceChangeDetector(bus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
