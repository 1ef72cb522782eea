/*
 * Sets TransponderUpgradeManager's package-private bus, settings and context fields. injectMembers
 * reads each provider once per call, in the order bus, settings, context, and the static setters
 * write the fields directly. The manager registers on the bus its constructor injected. Replacing
 * _bus afterwards does not move that registration.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.content.Context;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransponderUpgradeManager_MembersInjector implements MembersInjector<TransponderUpgradeManager> {
  private final Provider<Bus> _busProvider;

  private final Provider<WatchmateSettings> _settingsProvider;

  private final Provider<Context> _contextProvider;

  public TransponderUpgradeManager_MembersInjector(Provider<Bus> _busProvider,
      Provider<WatchmateSettings> _settingsProvider, Provider<Context> _contextProvider) {
    this._busProvider = _busProvider;
    this._settingsProvider = _settingsProvider;
    this._contextProvider = _contextProvider;
  }

  public static MembersInjector<TransponderUpgradeManager> create(Provider<Bus> _busProvider,
      Provider<WatchmateSettings> _settingsProvider, Provider<Context> _contextProvider) {
    return new TransponderUpgradeManager_MembersInjector(_busProvider, _settingsProvider, _contextProvider);
  }

  @Override
  public void injectMembers(TransponderUpgradeManager instance) {
    // The three providers are read in a fixed order, each once per call.
    inject_bus(instance, _busProvider.get());
    inject_settings(instance, _settingsProvider.get());
    inject_context(instance, _contextProvider.get());
  }

  public static void inject_bus(TransponderUpgradeManager instance, Bus _bus) {
    // This is a direct field write, so it works only because both classes share a package.
    instance._bus = _bus;
  }

  public static void inject_settings(TransponderUpgradeManager instance, WatchmateSettings _settings) {
    instance._settings = _settings;
  }

  public static void inject_context(TransponderUpgradeManager instance, Context _context) {
    instance._context = _context;
  }
}
