/*
 * Injects the bus and transponder client into an NMEA0183EchoOption, taking one value from each
 * provider per injectMembers call. The option's constructor asks for injection before it builds
 * its settings task. Both fields are therefore filled by the time that task receives
 * mTransponderClient and the option later registers on the bus.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of NMEA0183EchoOption from one provider each.
 */
public final class NMEA0183EchoOption_MembersInjector implements MembersInjector<NMEA0183EchoOption> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public NMEA0183EchoOption_MembersInjector(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<NMEA0183EchoOption> create(Provider<Bus> mBusProvider, Provider<TransponderClient> mTransponderClientProvider) {
    return new NMEA0183EchoOption_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(NMEA0183EchoOption instance) {
    // The bus goes in first, then the client. Both assignments finish before injectMembers
    // returns, which the option's constructor depends on.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * Direct assignment works only because the fields are package-private and this class shares
   * their package.
   */
  public static void injectMBus(NMEA0183EchoOption instance, Bus mBus) {
    instance.mBus = mBus;
  }

  /**
   * A null client is stored as given; nothing here checks it.
   */
  public static void injectMTransponderClient(NMEA0183EchoOption instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
