/*
 * Sets the bus and settings fields shared by every NMEA adapter. injectMembers fetches one value
 * from each provider per call and assigns it. The static injectMBus and injectMSettings are also
 * called by each subclass's injector, so the base fields are set by one piece of code for every
 * adapter type.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Generic over T only to match AbstractNMEAViewAdapter<T>; T plays no part in the assignments.
 */
public final class AbstractNMEAViewAdapter_MembersInjector<T> implements MembersInjector<AbstractNMEAViewAdapter<T>> {
  private final Provider<Bus> mBusProvider;
  private final Provider<WatchmateSettings> mSettingsProvider;

  public AbstractNMEAViewAdapter_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    this.mBusProvider = mBusProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  public static <T> MembersInjector<AbstractNMEAViewAdapter<T>> create(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
      return new AbstractNMEAViewAdapter_MembersInjector<T>(mBusProvider, mSettingsProvider);
  }

  @Override
  public void injectMembers(AbstractNMEAViewAdapter<T> instance) {
    injectMBus(instance, mBusProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * A plain field write, which works because this class shares the package with the
   * package-private field.
   */
  public static <T> void injectMBus(AbstractNMEAViewAdapter<T> instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static <T> void injectMSettings(AbstractNMEAViewAdapter<T> instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
