/*
 * Dagger members injector for CPAView: it stores one Provider for each of the Formatter, Bus and
 * Clock fields, and injectMembers asks each provider for an instance and writes it straight into
 * the view's package-visible fields. The static inject methods each set one field, so each can
 * also be called by itself.
 */
package com.beltanex.watchmate.ui;

import com.squareup.otto.Bus;

import crush.android.format.Formatter;
import crush.util.Clock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CPAView_MembersInjector implements MembersInjector<CPAView> {
  private final Provider<Formatter> mFormatterProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Clock> mClockProvider;

  public CPAView_MembersInjector(
      Provider<Formatter> mFormatterProvider,
      Provider<Bus> mBusProvider,
      Provider<Clock> mClockProvider) {
    this.mFormatterProvider = mFormatterProvider;
    this.mBusProvider = mBusProvider;
    this.mClockProvider = mClockProvider;
  }

  public static MembersInjector<CPAView> create(
      Provider<Formatter> mFormatterProvider,
      Provider<Bus> mBusProvider,
      Provider<Clock> mClockProvider) {
    return new CPAView_MembersInjector(mFormatterProvider, mBusProvider, mClockProvider);
  }

  @Override
  public void injectMembers(CPAView instance) {
    // Each injection asks the providers again, so any scoping of the returned objects is up to the
    // providers.
    injectMFormatter(instance, mFormatterProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMClock(instance, mClockProvider.get());
  }

  public static void injectMFormatter(CPAView instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }

  public static void injectMBus(CPAView instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMClock(CPAView instance, Clock mClock) {
    instance.mClock = mClock;
  }
}
