/*
 * Supplies SubscriptionChannel instances through the javax.inject Provider interface. Each get
 * call pulls a Context, Clock, Bus and AsyncSubscriptionManager from the stored providers and
 * builds a new channel, so nothing is cached here. create wraps four providers into a factory, and
 * newSubscriptionChannel builds a channel directly from already resolved values.
 */
package com.beltanex.watchmate.xponder;

import android.content.Context;

import com.squareup.otto.Bus;

import crush.util.Clock;

import javax.inject.Provider;

public final class SubscriptionChannel_Factory implements Provider<SubscriptionChannel> {
  private final Provider<Context> contextProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Bus> busProvider;

  private final Provider<AsyncSubscriptionManager> asyncSubscriptionManagerProvider;

  public SubscriptionChannel_Factory(
      Provider<Context> contextProvider,
      Provider<Clock> clockProvider,
      Provider<Bus> busProvider,
      Provider<AsyncSubscriptionManager> asyncSubscriptionManagerProvider) {
    this.contextProvider = contextProvider;
    this.clockProvider = clockProvider;
    this.busProvider = busProvider;
    this.asyncSubscriptionManagerProvider = asyncSubscriptionManagerProvider;
  }

  @Override
  public SubscriptionChannel get() {
    return provideInstance(
        contextProvider, clockProvider, busProvider, asyncSubscriptionManagerProvider);
  }

  /**
   * Resolves every provider on each call, in constructor-argument order.
   */
  public static SubscriptionChannel provideInstance(
      Provider<Context> contextProvider,
      Provider<Clock> clockProvider,
      Provider<Bus> busProvider,
      Provider<AsyncSubscriptionManager> asyncSubscriptionManagerProvider) {
    return new SubscriptionChannel(
        contextProvider.get(),
        clockProvider.get(),
        busProvider.get(),
        asyncSubscriptionManagerProvider.get());
  }

  public static SubscriptionChannel_Factory create(
      Provider<Context> contextProvider,
      Provider<Clock> clockProvider,
      Provider<Bus> busProvider,
      Provider<AsyncSubscriptionManager> asyncSubscriptionManagerProvider) {
    return new SubscriptionChannel_Factory(
        contextProvider, clockProvider, busProvider, asyncSubscriptionManagerProvider);
  }

  public static SubscriptionChannel newSubscriptionChannel(
      Context context,
      Clock clock,
      Bus bus,
      Object asyncSubscriptionManager) {
    // The manager arrives typed as Object and is cast, so a value of any other type throws
    // ClassCastException here.
    return new SubscriptionChannel(context, clock, bus, (AsyncSubscriptionManager) asyncSubscriptionManager);
  }
}
