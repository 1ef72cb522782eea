/*
 * Fills the four injected fields of OnWatchService from dependency providers. injectMembers asks
 * each provider for a value in turn and assigns it straight to the field; the static inject
 * methods each set one field and can be called on their own.
 */
package com.beltanex.watchmate.onwatch;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import crush.android.alarm.AndroidNotificationPlatform;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OnWatchService_MembersInjector
    implements MembersInjector<OnWatchService> {
  private final Provider<WatchmateSettings> mSettingsProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  private final Provider<Bus> mBusProvider;

  private final Provider<AndroidNotificationPlatform>
      mAndroidNotificationPlatformProvider;

  public OnWatchService_MembersInjector(
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<Bus> mBusProvider,
      Provider<AndroidNotificationPlatform> mAndroidNotificationPlatformProvider) {
    this.mSettingsProvider = mSettingsProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
    this.mBusProvider = mBusProvider;
    this.mAndroidNotificationPlatformProvider = mAndroidNotificationPlatformProvider;
  }

  /**
   * Only wraps the constructor, keeping the same provider order: settings, transponder client,
   * bus, notification platform.
   */
  public static MembersInjector<OnWatchService> create(
      Provider<WatchmateSettings> mSettingsProvider,
      Provider<TransponderClient> mTransponderClientProvider,
      Provider<Bus> mBusProvider,
      Provider<AndroidNotificationPlatform> mAndroidNotificationPlatformProvider) {
    return new OnWatchService_MembersInjector(mSettingsProvider, mTransponderClientProvider, mBusProvider, mAndroidNotificationPlatformProvider);
  }

  @Override
  public void injectMembers(OnWatchService instance) {
    // Each call asks every provider again, so whether the service gets a shared object or a new
    // one depends on how that provider is bound.
    injectMSettings(instance, mSettingsProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMAndroidNotificationPlatform(instance, mAndroidNotificationPlatformProvider.get());
  }

  public static void injectMSettings(OnWatchService instance,
      WatchmateSettings mSettings) {
    // Direct field access works because this class is in the same package as OnWatchService and
    // the injected fields are not private.
    instance.mSettings = mSettings;
  }

  public static void injectMTransponderClient(OnWatchService instance,
      TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }

  public static void injectMBus(OnWatchService instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMAndroidNotificationPlatform(OnWatchService instance,
      AndroidNotificationPlatform mAndroidNotificationPlatform) {
    instance.mAndroidNotificationPlatform = mAndroidNotificationPlatform;
  }
}
