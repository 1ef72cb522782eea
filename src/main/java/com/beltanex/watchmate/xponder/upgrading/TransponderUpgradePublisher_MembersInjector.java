/*
 * Sets the bus and settings fields of an existing TransponderUpgradePublisher from two providers.
 * injectMembers takes one value from each provider on every call and passes them to the static
 * setters, bus first and then settings. Each setter is a plain assignment to a package-private
 * field and can also be called by itself.
 */
package com.beltanex.watchmate.xponder.upgrading;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransponderUpgradePublisher_MembersInjector implements MembersInjector<TransponderUpgradePublisher> {
  private final Provider<Bus> _busProvider;

  private final Provider<WatchmateSettings> _settingsProvider;

  public TransponderUpgradePublisher_MembersInjector(Provider<Bus> _busProvider,
      Provider<WatchmateSettings> _settingsProvider) {
    this._busProvider = _busProvider;
    this._settingsProvider = _settingsProvider;
  }

  public static MembersInjector<TransponderUpgradePublisher> create(Provider<Bus> _busProvider,
      Provider<WatchmateSettings> _settingsProvider) {
    return new TransponderUpgradePublisher_MembersInjector(_busProvider, _settingsProvider);
  }

  @Override
  public void injectMembers(TransponderUpgradePublisher instance) {
    // The bus is set before the settings; the two assignments do not depend on each other.
    inject_bus(instance, _busProvider.get());
    inject_settings(instance, _settingsProvider.get());
  }

  /**
   * Must run before the publisher's constructor registers on the bus, or _bus is still null at
   * that point.
   */
  public static void inject_bus(TransponderUpgradePublisher instance, Bus _bus) {
    instance._bus = _bus;
  }

  public static void inject_settings(TransponderUpgradePublisher instance,
      WatchmateSettings _settings) {
    instance._settings = _settings;
  }
}
