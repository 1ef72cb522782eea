/*
 * Sets the two injectable fields of a `VesselDataController` from a transponder-client provider
 * and a settings provider. `injectMembers` queries each provider once and passes the results to
 * the static setters, which the factory also calls directly after construction.
 */
package com.beltanex.watchmate.xponder;

import com.beltanex.watchmate.model.WatchmateSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VesselDataController_MembersInjector
    implements MembersInjector<VesselDataController> {
  private final Provider<TransponderClient> mTransponderClientProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  public VesselDataController_MembersInjector(
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    // Providers are stored as given and queried only on each `injectMembers` call, so every call
    // may receive fresh values.
    this.mTransponderClientProvider = mTransponderClientProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  public static MembersInjector<VesselDataController> create(
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    return new VesselDataController_MembersInjector(
        mTransponderClientProvider, mSettingsProvider);
  }

  @Override
  public void injectMembers(VesselDataController instance) {
    // The client is injected before the settings, matching the order used by the factory.
    injectMTransponderClient(instance, mTransponderClientProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
  }

  public static void injectMTransponderClient(
      VesselDataController instance, TransponderClient mTransponderClient) {
    // Writes the package-private field directly, which is why this class shares the controller's
    // package.
    instance.mTransponderClient = mTransponderClient;
  }

  public static void injectMSettings(
      VesselDataController instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
