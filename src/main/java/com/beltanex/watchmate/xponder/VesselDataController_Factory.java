/*
 * Dagger `Provider` that builds a `VesselDataController` and then sets its transponder client and
 * settings from the two providers it holds, using the static setters of
 * `VesselDataController_MembersInjector`. `get` and the static `provideInstance` follow the same
 * path, and `create` wraps the two providers in a new factory.
 */
package com.beltanex.watchmate.xponder;

import com.beltanex.watchmate.model.WatchmateSettings;

import javax.inject.Provider;

public final class VesselDataController_Factory implements Provider<VesselDataController> {
  private final Provider<TransponderClient> mTransponderClientProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  public VesselDataController_Factory(
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    this.mTransponderClientProvider = mTransponderClientProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  @Override
  public VesselDataController get() {
    return provideInstance(mTransponderClientProvider, mSettingsProvider);
  }

  public static VesselDataController provideInstance(
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    // The constructor runs its own injector call first, and the provider values set next are the
    // ones left in the fields.
    VesselDataController instance = new VesselDataController();
    VesselDataController_MembersInjector.injectMTransponderClient(
        instance, mTransponderClientProvider.get());
    // The client is set before the settings, with each provider queried once per instance.
    VesselDataController_MembersInjector.injectMSettings(
        instance, mSettingsProvider.get());
    return instance;
  }

  public static VesselDataController_Factory create(
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    return
        new VesselDataController_Factory(mTransponderClientProvider, mSettingsProvider);
  }

  /**
   * Builds an instance through the constructor alone, so its fields hold only what the
   * constructor's injector call set.
   */
  public static VesselDataController newVesselDataController() {
    return new VesselDataController();
  }
}
