/*
 * Supplies a V3Compatibility to Dagger, built from a Bus and a Clock. get() resolves both
 * providers, passes them to AppContextModule.provideV3CompatibilityModel and refuses a null
 * result.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.model.V3Compatibility;
import com.squareup.otto.Bus;

import crush.util.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideV3CompatibilityModelFactory implements Provider<V3Compatibility> {
  private final AppContextModule module;

  private final Provider<Bus> busProvider;

  private final Provider<Clock> clockProvider;

  /**
   * Only stores the module and providers; neither the Bus nor the Clock is resolved until get()
   * runs.
   */
  public AppContextModule_ProvideV3CompatibilityModelFactory(
      AppContextModule module, Provider<Bus> busProvider, Provider<Clock> clockProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public V3Compatibility get() {
    return provideInstance(module, busProvider, clockProvider);
  }

  public static V3Compatibility provideInstance(
      AppContextModule module, Provider<Bus> busProvider, Provider<Clock> clockProvider) {
    // The Bus is fetched before the Clock because arguments are evaluated left to right; both are
    // fetched again on every call, since the factory stores no instance.
    return proxyProvideV3CompatibilityModel(module, busProvider.get(), clockProvider.get());
  }

  public static AppContextModule_ProvideV3CompatibilityModelFactory create(
      AppContextModule module, Provider<Bus> busProvider, Provider<Clock> clockProvider) {
    return new AppContextModule_ProvideV3CompatibilityModelFactory(
        module, busProvider, clockProvider);
  }

  public static V3Compatibility proxyProvideV3CompatibilityModel(
      AppContextModule instance, Bus bus, Clock clock) {
    // NullPointerException with this message is thrown if the module yields null.
    return Preconditions.checkNotNull(instance.provideV3CompatibilityModel(bus, clock),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
