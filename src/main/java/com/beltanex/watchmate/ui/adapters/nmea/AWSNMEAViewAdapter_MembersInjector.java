/*
 * Fills in the dependencies of an AWSNMEAViewAdapter. Each injectMembers call fetches a bus,
 * settings and formatter from its providers. The first two go through the base class's static
 * setters and the formatter is assigned straight to the subclass field. create is a static
 * shortcut for the constructor with the same three providers.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AWSNMEAViewAdapter_MembersInjector implements MembersInjector<AWSNMEAViewAdapter> {
  private final Provider<Bus> mBusProvider;
  private final Provider<WatchmateSettings> mSettingsProvider;
  private final Provider<Formatter> mFormatterProvider;

  public AWSNMEAViewAdapter_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
    this.mBusProvider = mBusProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<AWSNMEAViewAdapter> create(
      Provider<Bus> mBusProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mFormatterProvider) {
      return new AWSNMEAViewAdapter_MembersInjector(mBusProvider, mSettingsProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(AWSNMEAViewAdapter instance) {
    // Uses the base injector's helpers so the package-private base fields are set the same way as
    // for every other adapter.
    AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, mBusProvider.get());
    AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, mSettingsProvider.get());
    instance.mFormatter = mFormatterProvider.get();
  }

  /**
   * Single-field setter for a caller that supplies its own formatter.
   */
  public static void injectMFormatter(AWSNMEAViewAdapter instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
