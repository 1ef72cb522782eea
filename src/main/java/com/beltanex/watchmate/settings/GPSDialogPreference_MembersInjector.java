/*
 * A Dagger members injector that sets GPSDialogPreference's injected bus and formatter fields from
 * two providers.
 */
package com.beltanex.watchmate.settings;

import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GPSDialogPreference_MembersInjector implements MembersInjector<GPSDialogPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<Formatter> mFormatterProvider;

  public GPSDialogPreference_MembersInjector(Provider<Bus> mBusProvider,
      Provider<Formatter> mFormatterProvider) {
    this.mBusProvider = mBusProvider;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<GPSDialogPreference> create(Provider<Bus> mBusProvider, Provider<Formatter> mFormatterProvider) { 
      return new GPSDialogPreference_MembersInjector(mBusProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(GPSDialogPreference instance) {
    // get() is called on both providers at each injection, so any sharing of instances is decided
    // by the providers.
    injectMBus(instance, mBusProvider.get());
    injectMFormatter(instance, mFormatterProvider.get());
  }

  /**
   * These static setters assign the package-private fields directly, which is why those fields
   * cannot be private.
   */
  public static void injectMBus(GPSDialogPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMFormatter(GPSDialogPreference instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
