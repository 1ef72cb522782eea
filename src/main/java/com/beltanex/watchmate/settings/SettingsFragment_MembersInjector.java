/*
 * Copies five shared objects (an event bus, an NMEA model, a transponder NMEA watcher, a
 * subscription channel and a transponder client) from their providers into the matching fields of
 * a SettingsFragment. A caller builds the injector once, through create or the constructor, and
 * then calls injectMembers on each fragment. Each static inject method writes one field and can
 * also be called on its own. The fields are assigned directly, so they cannot be private in
 * SettingsFragment.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.model.NMEAModel;
import com.beltanex.watchmate.xponder.SubscriptionChannel;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.TransponderNMEAWatcher;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  private final Provider<Bus> mBusProvider;

  private final Provider<NMEAModel> mNMEAModelProvider;

  private final Provider<TransponderNMEAWatcher> mTransponderNMEAWatcherProvider;

  private final Provider<SubscriptionChannel> mSubscriptionChannelProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  /**
   * Only stores the providers; no object is obtained until injectMembers runs.
   */
  public SettingsFragment_MembersInjector(
      Provider<Bus> mBusProvider,
      Provider<NMEAModel> mNMEAModelProvider,
      Provider<TransponderNMEAWatcher> mTransponderNMEAWatcherProvider,
      Provider<SubscriptionChannel> mSubscriptionChannelProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mNMEAModelProvider = mNMEAModelProvider;
    this.mTransponderNMEAWatcherProvider = mTransponderNMEAWatcherProvider;
    this.mSubscriptionChannelProvider = mSubscriptionChannelProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  @Override
  public void injectMembers(SettingsFragment instance) {
    // Calls each provider's get once per injection, in field order. A provider that makes new
    // objects gives each fragment its own instance, while one that returns a shared object gives
    // every fragment the same one.
    injectMBus(instance, mBusProvider.get());
    injectMNMEAModel(instance, mNMEAModelProvider.get());
    injectMTransponderNMEAWatcher(instance, mTransponderNMEAWatcherProvider.get());
    injectMSubscriptionChannel(instance, mSubscriptionChannelProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * Static factory that only wraps the constructor, returning it as the MembersInjector interface
   * type.
   */
  public static MembersInjector<SettingsFragment> create(
      Provider<Bus> mBusProvider,
      Provider<NMEAModel> mNMEAModelProvider,
      Provider<TransponderNMEAWatcher> mTransponderNMEAWatcherProvider,
      Provider<SubscriptionChannel> mSubscriptionChannelProvider,
      Provider<TransponderClient> mTransponderClientProvider) {
    return new SettingsFragment_MembersInjector(
        mBusProvider,
        mNMEAModelProvider,
        mTransponderNMEAWatcherProvider,
        mSubscriptionChannelProvider,
        mTransponderClientProvider);
  }

  /**
   * Writes the value as given, including null, with no check.
   */
  public static void injectMBus(SettingsFragment instance, Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMNMEAModel(SettingsFragment instance, NMEAModel mNMEAModel) {
    instance.mNMEAModel = mNMEAModel;
  }

  public static void injectMTransponderNMEAWatcher(
      SettingsFragment instance, TransponderNMEAWatcher mTransponderNMEAWatcher) {
    instance.mTransponderNMEAWatcher = mTransponderNMEAWatcher;
  }

  public static void injectMSubscriptionChannel(
      SettingsFragment instance, SubscriptionChannel mSubscriptionChannel) {
    instance.mSubscriptionChannel = mSubscriptionChannel;
  }

  public static void injectMTransponderClient(
      SettingsFragment instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
