/*
 * Fills in the dependencies of an AWANMEAViewAdapter. injectMembers pulls one instance from each
 * provider, sets the bus and settings through the base class's static setters, and then sets the
 * formatter directly. Providers are held rather than values, so each injectMembers call fetches
 * from them again. The public constructor and create build the same injector.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AWANMEAViewAdapter_MembersInjector implements MembersInjector<AWANMEAViewAdapter> {
  private final Provider<Bus> mBusProvider;
  private final Provider<WatchmateSettings> mSettingsProvider;
  private final Provider<Formatter> mFormatterProvider;

  public AWANMEAViewAdapter_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
    this.mBusProvider = mBusProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<AWANMEAViewAdapter> create(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
      return new AWANMEAViewAdapter_MembersInjector(mBusProvider, mSettingsProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(AWANMEAViewAdapter instance) {
    // The base fields are package-private, so they are set through
    // AbstractNMEAViewAdapter_MembersInjector's static helpers; every subclass injector shares
    // that one assignment path.
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, mSettingsProvider.get());
    instance.mFormatter = mFormatterProvider.get();
  }

  /**
   * Sets only the formatter, for a caller that already holds a Formatter instance.
   */
  public static void injectMFormatter(AWANMEAViewAdapter instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
