/*
 * Provider for TransponderNMEAWatcher: it builds the watcher with a clock, then sets decoder, bus
 * and clock through the members injector. Each get() makes a new instance.
 */
package com.beltanex.watchmate.xponder;

import com.squareup.otto.Bus;

import crush.util.Clock;

import javax.inject.Provider;

public final class TransponderNMEAWatcher_Factory implements Provider<TransponderNMEAWatcher> {
  private final Provider<Clock> mClockAndClockProvider;
  private final Provider<NMEADecoderPublisher> mDecoderProvider;
  private final Provider<Bus> mBusProvider;

  public TransponderNMEAWatcher_Factory(Provider<Clock> mClockAndClockProvider,
      Provider<NMEADecoderPublisher> mDecoderProvider, Provider<Bus> mBusProvider) {
    this.mClockAndClockProvider = mClockAndClockProvider;
    this.mDecoderProvider = mDecoderProvider;
    this.mBusProvider = mBusProvider;
  }

  @Override
  public TransponderNMEAWatcher get() {
    // Delegates to the static path, so get() and direct callers build the same way.
    return provideInstance(mClockAndClockProvider, mDecoderProvider, mBusProvider);
  }

  public static TransponderNMEAWatcher provideInstance(Provider<Clock> clockProvider,
      Provider<NMEADecoderPublisher> decoderProvider, Provider<Bus> busProvider) {
    // The clock goes into the constructor here and is set again below, each time from its own
    // clockProvider.get() call.
    TransponderNMEAWatcher instance = new TransponderNMEAWatcher(clockProvider.get());
    TransponderNMEAWatcher_MembersInjector.injectMDecoder(instance, decoderProvider.get());
    TransponderNMEAWatcher_MembersInjector.injectMBus(instance, busProvider.get());
    TransponderNMEAWatcher_MembersInjector.injectMClock(instance, clockProvider.get());
    return instance;
  }

  public static TransponderNMEAWatcher_Factory create(Provider<Clock> clockProvider,
      Provider<NMEADecoderPublisher> decoderProvider, Provider<Bus> busProvider) {
    return new TransponderNMEAWatcher_Factory(clockProvider, decoderProvider, busProvider);
  }

  /**
   * Builds a watcher with only the clock set; the caller must still set mDecoder and mBus before
   * start().
   */
  public static TransponderNMEAWatcher newTransponderNMEAWatcher(Clock clock) {
    return new TransponderNMEAWatcher(clock);
  }
}
