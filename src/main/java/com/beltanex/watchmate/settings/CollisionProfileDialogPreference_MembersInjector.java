/*
 * Holds one provider per injected field of CollisionProfileDialogPreference; injectMembers takes a
 * value from each and assigns it directly, in the order Bus, TransponderClient, Formatter. The
 * preference's constructor runs injection before it builds its settings task, which receives
 * mTransponderClient, so that field must already be set by then.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of CollisionProfileDialogPreference from one provider each.
 */
public final class CollisionProfileDialogPreference_MembersInjector implements MembersInjector<CollisionProfileDialogPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  private final Provider<Formatter> mFormatterProvider;

  /**
   * Only stores the providers; no value is fetched until injectMembers runs.
   */
  public CollisionProfileDialogPreference_MembersInjector(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider, Provider<Formatter> mFormatterProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<CollisionProfileDialogPreference> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider, Provider<Formatter> mFormatterProvider) {
    return new CollisionProfileDialogPreference_MembersInjector(mBusProvider, mTransponderClientProvider, mFormatterProvider);
  }

  @Override
  public void injectMembers(CollisionProfileDialogPreference instance) {
    // Each get() is called once per injection, so whether instances are shared is decided by the
    // providers.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
    injectMFormatter(instance, mFormatterProvider.get());
  }

  /**
   * Direct assignment works only because the fields are package-private and this class shares
   * their package.
   */
  public static void injectMBus(CollisionProfileDialogPreference instance, Bus mBus) {
    instance.mBus = mBus;
  }

  /**
   * When a dialog edit is confirmed, the settings task uses this client to put the edited profiles
   * as JSON.
   */
  public static void injectMTransponderClient(CollisionProfileDialogPreference instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }

  /**
   * Formats the danger CPA, range and speed shown in the summary.
   */
  public static void injectMFormatter(CollisionProfileDialogPreference instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
