/*
 * A Dagger members injector for TargetsView. It holds one Provider for each of the five @Inject
 * fields, and for a given view it asks each provider for an instance and assigns it straight to
 * the package-visible field. The field assignments need this class to sit in the same package as
 * TargetsView.
 */
package com.beltanex.watchmate.ui.targets;

import com.beltanex.watchmate.model.ApplicationModel;
import com.beltanex.watchmate.model.TargetsModel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TargetsView_MembersInjector implements MembersInjector<TargetsView> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TargetsModel> mTargetsModelProvider;

  private final Provider<ApplicationModel> mApplicationModelProvider;

  private final Provider<Formatter> mFormatterProvider;

  private final Provider<WatchmateSettings> mSettingsProvider;

  public TargetsView_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<TargetsModel> mTargetsModelProvider,
      Provider<ApplicationModel> mApplicationModelProvider,
      Provider<Formatter> mFormatterProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    this.mBusProvider = mBusProvider;
    this.mTargetsModelProvider = mTargetsModelProvider;
    this.mApplicationModelProvider = mApplicationModelProvider;
    this.mFormatterProvider = mFormatterProvider;
    this.mSettingsProvider = mSettingsProvider;
  }

  /**
   * A factory that does the same as the constructor and returns it typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<TargetsView> create(
      Provider<Bus> mBusProvider,
      Provider<TargetsModel> mTargetsModelProvider,
      Provider<ApplicationModel> mApplicationModelProvider,
      Provider<Formatter> mFormatterProvider,
      Provider<WatchmateSettings> mSettingsProvider) {
    return new TargetsView_MembersInjector(
        mBusProvider, mTargetsModelProvider, mApplicationModelProvider, mFormatterProvider, mSettingsProvider);
  }

  /**
   * Calls get on each provider once per injection, in field declaration order, so the provider's
   * own scoping decides whether views share instances.
   */
  public void injectMembers(TargetsView instance) {
    injectMBus(instance, mBusProvider.get());

    injectMTargetsModel(instance, mTargetsModelProvider.get());

    injectMApplicationModel(instance, mApplicationModelProvider.get());

    injectMFormatter(instance, mFormatterProvider.get());

    injectMSettings(instance, mSettingsProvider.get());
  }

  /**
   * Each static setter writes one field, so a single dependency can be set without the other
   * providers.
   */
  public static void injectMBus(TargetsView instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTargetsModel(TargetsView instance, TargetsModel mTargetsModel) {
    instance.mTargetsModel = mTargetsModel;
  }

  public static void injectMApplicationModel(TargetsView instance, ApplicationModel mApplicationModel) {
    instance.mApplicationModel = mApplicationModel;
  }

  public static void injectMFormatter(TargetsView instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }

  public static void injectMSettings(TargetsView instance, WatchmateSettings mSettings) {
    instance.mSettings = mSettings;
  }
}
