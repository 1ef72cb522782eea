/*
 * Fills in the dependencies of a COGNMEAViewAdapter. Each injectMembers call fetches from the
 * three providers. The bus and settings are handed to the base injector's static setters, and the
 * formatter is written into mBearingUtil. create and the constructor take the same providers in
 * the same order.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class COGNMEAViewAdapter_MembersInjector implements MembersInjector<COGNMEAViewAdapter> {
  private final Provider<Bus> mBusProvider;
  private final Provider<WatchmateSettings> mSettingsProvider;
  private final Provider<Formatter> mBearingUtilProvider;

  public COGNMEAViewAdapter_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mBearingUtilProvider) {
    this.mBusProvider = mBusProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mBearingUtilProvider = mBearingUtilProvider;
  }

  public static MembersInjector<COGNMEAViewAdapter> create(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mBearingUtilProvider) {
      return new COGNMEAViewAdapter_MembersInjector(mBusProvider, mSettingsProvider, mBearingUtilProvider);
  }

  @Override
  public void injectMembers(COGNMEAViewAdapter instance) {
    // Base fields go through the shared helpers so that all adapter injectors set them
    // identically.
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, mSettingsProvider.get());
    instance.mBearingUtil = mBearingUtilProvider.get();
  }

  /**
   * Sets only mBearingUtil, for a caller that already holds the formatter.
   */
  public static void injectMBearingUtil(COGNMEAViewAdapter instance, Formatter mBearingUtil) {
    instance.mBearingUtil = mBearingUtil;
  }
}
