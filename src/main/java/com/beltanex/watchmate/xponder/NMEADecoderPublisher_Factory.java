/*
 * Builds NMEADecoderPublisher instances for dependency injection from a bus provider.
 */
package com.beltanex.watchmate.xponder;

import com.squareup.otto.Bus;

import javax.inject.Provider;

public final class NMEADecoderPublisher_Factory implements Provider<NMEADecoderPublisher> {
  private final Provider<Bus> busProvider;

  public NMEADecoderPublisher_Factory(final Provider<Bus> busProvider) {
    this.busProvider = busProvider;
  }

  @Override
  public NMEADecoderPublisher get() {
    // Each call creates a new publisher, and that publisher's constructor registers it on the bus,
    // so every instance receives capability events.
    return provideInstance(busProvider);
  }

  public static NMEADecoderPublisher provideInstance(final Provider<Bus> busProvider) {
    final NMEADecoderPublisher instance = new NMEADecoderPublisher(busProvider.get());
    return instance;
  }

  public static NMEADecoderPublisher_Factory create(final Provider<Bus> busProvider) {
    return new NMEADecoderPublisher_Factory(busProvider);
  }

  /**
   * Takes the bus directly instead of a provider.
   */
  public static NMEADecoderPublisher newNMEADecoderPublisher(final Bus bus) {
    return new NMEADecoderPublisher(bus);
  }
}
