/*
 * Builds AnchorWatchPresenter instances for javax.inject. Each get() pulls a Clock, BlackoutBus,
 * TransponderClient and Settings from the stored providers and constructs a new presenter, so
 * repeated calls give separate presenters. create wraps the providers into a factory, and
 * newAnchorWatchPresenter builds from values already in hand.
 */
package com.beltanex.watchmate.anchorwatch;

import com.beltanex.watchmate.xponder.TransponderClient;

import crush.client.BlackoutBus;
import crush.util.Clock;
import crush.util.Settings;

import javax.inject.Provider;

public final class AnchorWatchPresenter_Factory implements Provider<AnchorWatchPresenter> {
  private final Provider<Clock> clockProvider;
  private final Provider<BlackoutBus> busProvider;
  private final Provider<TransponderClient> transponderClientProvider;
  private final Provider<Settings> settingsProvider;

  public AnchorWatchPresenter_Factory(
      Provider<Clock> clockProvider,
      Provider<BlackoutBus> busProvider,
      Provider<TransponderClient> transponderClientProvider,
      Provider<Settings> settingsProvider) {
    this.clockProvider = clockProvider;
    this.busProvider = busProvider;
    this.transponderClientProvider = transponderClientProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public AnchorWatchPresenter get() {
    return provideInstance(
        clockProvider, busProvider, transponderClientProvider, settingsProvider);
  }

  public static AnchorWatchPresenter provideInstance(
      Provider<Clock> clockProvider,
      Provider<BlackoutBus> busProvider,
      Provider<TransponderClient> transponderClientProvider,
      Provider<Settings> settingsProvider) {
    // The providers are read at construction time, in constructor argument order.
    return new AnchorWatchPresenter(
        clockProvider.get(),
        busProvider.get(),
        transponderClientProvider.get(),
        settingsProvider.get());
  }

  public static AnchorWatchPresenter_Factory create(
      Provider<Clock> clockProvider,
      Provider<BlackoutBus> busProvider,
      Provider<TransponderClient> transponderClientProvider,
      Provider<Settings> settingsProvider) {
    return new AnchorWatchPresenter_Factory(
        clockProvider, busProvider, transponderClientProvider, settingsProvider);
  }

  public static AnchorWatchPresenter newAnchorWatchPresenter(
      Clock clock, BlackoutBus blackoutBus, TransponderClient transponderClient, Settings settings) {
    return new AnchorWatchPresenter(clock, blackoutBus, transponderClient, settings);
  }
}
