/*
 * Fills in the dependencies of a DepthNMEAViewAdapter. Each injectMembers call pulls one bus, one
 * settings object and one formatter from the providers. The first two are written through the base
 * class's static setters and the formatter straight into the subclass field. create is a static
 * wrapper around the constructor.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DepthNMEAViewAdapter_MembersInjector implements MembersInjector<DepthNMEAViewAdapter> {
  private final Provider<Bus> mBusProvider;
  private final Provider<WatchmateSettings> mSettingsProvider;
  private final Provider<Formatter> mFormatterProvider;

  public DepthNMEAViewAdapter_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
    this.mBusProvider = mBusProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<DepthNMEAViewAdapter> create(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
      return new DepthNMEAViewAdapter_MembersInjector(mBusProvider, mSettingsProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(DepthNMEAViewAdapter instance) {
    // Shared helpers reach the package-private base fields, keeping base injection the same across
    // adapters.
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, mSettingsProvider.get());
    instance.mFormatter = mFormatterProvider.get();
  }

  /**
   * Lets a caller supply just the formatter without the other providers.
   */
  public static void injectMFormatter(DepthNMEAViewAdapter instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
