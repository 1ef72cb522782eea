/*
 * Supplies ApplicationModel instances for javax.inject. Each get() builds a new model from the Bus
 * the provider returns, so every call also registers another subscriber on that bus.
 */
package com.beltanex.watchmate.model;

import com.squareup.otto.Bus;

import javax.inject.Provider;

public final class ApplicationModel_Factory implements Provider<ApplicationModel> {
  private final Provider<Bus> busProvider;

  public ApplicationModel_Factory(Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public ApplicationModel get() {
    return provideInstance(busProvider);
  }

  public static ApplicationModel provideInstance(Provider<Bus> busProvider) {
    return new ApplicationModel(busProvider.get());
  }

  public static ApplicationModel_Factory create(Provider<Bus> busProvider) {
    return new ApplicationModel_Factory(busProvider);
  }

  /**
   * Builds a model directly for callers that already hold a Bus, without a provider.
   */
  public static ApplicationModel newApplicationModel(Bus b) {
    return new ApplicationModel(b);
  }
}
