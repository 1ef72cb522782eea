/*
 * Injects five dependencies into a RadarView: the constructor or create stores one javax.inject
 * Provider per field, and injectMembers pulls a value from each and writes it through a static
 * per-field setter. It follows the same pattern as the fragment injector but has no
 * SharedPreferences, TransponderClient or Clock bindings, so a RadarView gets only the bus, the
 * two models, the settings and the formatter.
 */
package com.beltanex.watchmate.ui.radar;

import com.beltanex.watchmate.model.ApplicationModel;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadarView_MembersInjector implements MembersInjector<RadarView> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TargetsModel> mTargetsModelProvider;

  private final Provider<ApplicationModel> mApplicationModelProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  private final Provider<Formatter> mBearingUtilProvider;

  public RadarView_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<TargetsModel> mTargetsModelProvider,
      Provider<ApplicationModel> mApplicationModelProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mBearingUtilProvider) {
    this.mBusProvider = mBusProvider;
    this.mTargetsModelProvider = mTargetsModelProvider;
    this.mApplicationModelProvider = mApplicationModelProvider;
    this.mSettingsProvider = mSettingsProvider;
    this.mBearingUtilProvider = mBearingUtilProvider;
  }

  /**
   * Static factory equal to calling the constructor, exposing only the MembersInjector interface.
   */
  public static MembersInjector<RadarView> create(
      Provider<Bus> mBusProvider,
      Provider<TargetsModel> mTargetsModelProvider,
      Provider<ApplicationModel> mApplicationModelProvider,
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<Formatter> mBearingUtilProvider) {
    return new RadarView_MembersInjector(
        mBusProvider,
        mTargetsModelProvider,
        mApplicationModelProvider,
        mSettingsProvider,
        mBearingUtilProvider);
  }

  /**
   * Values are fetched and assigned in declaration order, and a failing get leaves the later
   * fields unset. Each call asks the providers again, so injecting the same view twice may hand it
   * new objects.
   */
  @Override
  public void injectMembers(RadarView instance) {
    injectMBus(instance, mBusProvider.get());
    injectMTargetsModel(instance, mTargetsModelProvider.get());
    injectMApplicationModel(instance, mApplicationModelProvider.get());
    injectMSettings(instance, mSettingsProvider.get());
    injectMBearingUtil(instance, mBearingUtilProvider.get());
  }

  /**
   * Usable on its own to set one field with a value already in hand; it writes the field directly,
   * so the view's fields cannot be private.
   */
  public static void injectMBus(RadarView instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTargetsModel(RadarView instance, TargetsModel mTargetsModel) {
    instance.mTargetsModel = mTargetsModel;
  }

  public static void injectMApplicationModel(RadarView instance,
      ApplicationModel mApplicationModel) {
    instance.mApplicationModel = mApplicationModel;
  }

  public static void injectMSettings(RadarView instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }

  public static void injectMBearingUtil(RadarView instance, Formatter mBearingUtil) {
    instance.mBearingUtil = mBearingUtil;
  }
}
