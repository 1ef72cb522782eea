/*
 * Sets the watcher's package-visible dependency fields, either from its providers through
 * injectMembers or directly through the static setters that the factory calls.
 */
package com.beltanex.watchmate.xponder;

import com.squareup.otto.Bus;

import crush.util.Clock;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransponderNMEAWatcher_MembersInjector implements MembersInjector<TransponderNMEAWatcher> {
  private final Provider<NMEADecoderPublisher> mDecoderProvider;
  private final Provider<Bus> mBusProvider;
  private final Provider<Clock> mClockProvider;

  public TransponderNMEAWatcher_MembersInjector(Provider<NMEADecoderPublisher> mDecoderProvider, Provider<Bus> mBusProvider, Provider<Clock> mClockProvider) {  
    this.mDecoderProvider = mDecoderProvider;
    this.mBusProvider = mBusProvider;
    this.mClockProvider = mClockProvider;
  }

  @Override
  public void injectMembers(TransponderNMEAWatcher instance) {  
    injectMDecoder(instance, mDecoderProvider.get());
    injectMBus(instance, mBusProvider.get());
    injectMClock(instance, mClockProvider.get());
  }

  public static MembersInjector<TransponderNMEAWatcher> create(Provider<NMEADecoderPublisher> mDecoderProvider, Provider<Bus> mBusProvider, Provider<Clock> mClockProvider) {  
      return new TransponderNMEAWatcher_MembersInjector(mDecoderProvider, mBusProvider, mClockProvider);
  }

  /**
   * Writes the field directly, which works because mDecoder is package-private in the same
   * package.
   */
  public static void injectMDecoder(TransponderNMEAWatcher instance, NMEADecoderPublisher mDecoder) {  
    instance.mDecoder = mDecoder;
  }

  public static void injectMBus(TransponderNMEAWatcher instance, Bus mBus) {  
    instance.mBus = mBus;
  }

  /**
   * This overwrites the clock that the constructor set.
   */
  public static void injectMClock(TransponderNMEAWatcher instance, Clock mClock) {  
    instance.mClock = mClock;
  }
}
