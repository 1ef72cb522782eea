/*
 * Fills in the dependencies of a HeadingNMEAViewAdapter. injectMembers fetches from the providers
 * on every call. The bus and settings are set via the base injector's static helpers, and the
 * formatter is written into mBearingUtil. The constructor and create accept the same three
 * providers.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HeadingNMEAViewAdapter_MembersInjector implements MembersInjector<HeadingNMEAViewAdapter> {
  private final Provider<Bus> mBusProvider;
  private final Provider<WatchmateSettings> mSettingsProvider;
  private final Provider<Formatter> mBearingUtilProvider;

  public HeadingNMEAViewAdapter_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mBearingUtilProvider) {
    this.mBusProvider = mBusProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mBearingUtilProvider = mBearingUtilProvider;
  }

  public static MembersInjector<HeadingNMEAViewAdapter> create(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mBearingUtilProvider) {
      return new HeadingNMEAViewAdapter_MembersInjector(mBusProvider, mSettingsProvider, mBearingUtilProvider);
  }

  @Override
  public void injectMembers(HeadingNMEAViewAdapter instance) {
    // Routing through the base helpers keeps the package-private base fields set the same way for
    // every adapter.
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, mSettingsProvider.get());
    instance.mBearingUtil = mBearingUtilProvider.get();
  }

  /**
   * Single-field setter for when only the bearing formatter must be supplied.
   */
  public static void injectMBearingUtil(HeadingNMEAViewAdapter instance, Formatter mBearingUtil) {
    instance.mBearingUtil = mBearingUtil;
  }
}
