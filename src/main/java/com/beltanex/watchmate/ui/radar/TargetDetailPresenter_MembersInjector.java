/*
 * Sets the five dependency fields of a TargetDetailPresenter from javax.inject providers, as
 * Dagger's MembersInjector for that class. The constructor, or the static create factory, stores
 * one Provider per dependency. injectMembers then takes a value from each provider and passes it
 * to a matching static setter, in the order formatter, settings, targets model, bus, clock. The
 * setters assign the fields directly, so the fields must be reachable from this package, and any
 * one setter can be called alone to set a single field.
 */
package com.beltanex.watchmate.ui.radar;

import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;
import crush.util.Clock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TargetDetailPresenter_MembersInjector implements MembersInjector<TargetDetailPresenter> {
  private final Provider<Formatter> mFormatterProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  private final Provider<TargetsModel> mTargetsModelProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<Clock> mClockProvider;

  public TargetDetailPresenter_MembersInjector(Provider<Formatter> mFormatterProvider, Provider<WatchmateSettings> mSettingsProvider, Provider<TargetsModel> mTargetsModelProvider, Provider<Bus> mBusProvider, Provider<Clock> mClockProvider) {
    this.mFormatterProvider = mFormatterProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mTargetsModelProvider = mTargetsModelProvider;
    this.mBusProvider = mBusProvider;
    this.mClockProvider = mClockProvider;
  }

  /**
   * Only forwards to the constructor and checks nothing, so a null provider shows up only later,
   * as a NullPointerException when injectMembers calls get on it.
   */
  public static MembersInjector<TargetDetailPresenter> create(Provider<Formatter> mFormatterProvider, Provider<WatchmateSettings> mSettingsProvider, Provider<TargetsModel> mTargetsModelProvider, Provider<Bus> mBusProvider, Provider<Clock> mClockProvider) {
    return new TargetDetailPresenter_MembersInjector(mFormatterProvider, mSettingsProvider, mTargetsModelProvider, mBusProvider, mClockProvider);
  }

  @Override
  public void injectMembers(TargetDetailPresenter instance) {
    // get is called once per field on every injectMembers call, so whether two injections receive
    // the same object depends on each provider's scope.
    injectMFormatter(instance, mFormatterProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
    injectMTargetsModel(instance, mTargetsModelProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMClock(instance, mClockProvider.get());
  }

  public static void injectMFormatter(TargetDetailPresenter instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }

  public static void injectMSettings(TargetDetailPresenter instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMTargetsModel(TargetDetailPresenter instance, TargetsModel mTargetsModel) {
    instance.mTargetsModel = mTargetsModel;
  }

  public static void injectMBus(TargetDetailPresenter instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMClock(TargetDetailPresenter instance, Clock mClock) {
    instance.mClock = mClock;
  }
}
