/*
 * Produces an NMEAModel for Dagger from a Bus, a Clock, a ScheduledExecutorService and a
 * ConnectivityManager, each taken from its own Provider. get() delegates to the static
 * provideInstance, which resolves the four providers and passes the values through
 * proxyProvideNMEAModel to AppContextModule.provideNMEAModel. A null model is rejected rather than
 * handed out.
 */
package com.beltanex.watchmate.main;

import android.net.ConnectivityManager;

import com.beltanex.watchmate.model.NMEAModel;
import com.squareup.otto.Bus;

import crush.util.Clock;

import dagger.internal.Preconditions;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class AppContextModule_ProvideNMEAModelFactory implements Provider<NMEAModel> {
  private final AppContextModule module;

  private final Provider<Bus> busProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<ScheduledExecutorService> scheduledExecutorServiceProvider;

  private final Provider<ConnectivityManager> connectivityManagerProvider;

  /**
   * Nothing is resolved at construction; the providers are queried only when get() runs, so
   * building the factory creates no model.
   */
  public AppContextModule_ProvideNMEAModelFactory(
      AppContextModule module,
      Provider<Bus> busProvider,
      Provider<Clock> clockProvider,
      Provider<ScheduledExecutorService> scheduledExecutorServiceProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.clockProvider = clockProvider;
    this.scheduledExecutorServiceProvider = scheduledExecutorServiceProvider;
    this.connectivityManagerProvider = connectivityManagerProvider;
  }

  @Override
  public NMEAModel get() {
    return provideInstance(
        module,
        busProvider,
        clockProvider,
        scheduledExecutorServiceProvider,
        connectivityManagerProvider);
  }

  public static NMEAModel provideInstance(
      AppContextModule module,
      Provider<Bus> busProvider,
      Provider<Clock> clockProvider,
      Provider<ScheduledExecutorService> scheduledExecutorServiceProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    // Arguments are evaluated left to right: bus, clock, executor, then connectivity manager; an
    // exception from any provider stops the rest, and the module method is never called.
    return proxyProvideNMEAModel(
        module,
        busProvider.get(),
        clockProvider.get(),
        scheduledExecutorServiceProvider.get(),
        connectivityManagerProvider.get());
  }

  /**
   * Static alternative to the constructor, taking the same arguments in the same order.
   */
  public static AppContextModule_ProvideNMEAModelFactory create(
      AppContextModule module,
      Provider<Bus> busProvider,
      Provider<Clock> clockProvider,
      Provider<ScheduledExecutorService> scheduledExecutorServiceProvider,
      Provider<ConnectivityManager> connectivityManagerProvider) {
    return new AppContextModule_ProvideNMEAModelFactory(
        module, busProvider, clockProvider, scheduledExecutorServiceProvider, connectivityManagerProvider);
  }

  public static NMEAModel proxyProvideNMEAModel(
      AppContextModule instance,
      Bus bus,
      Clock clock,
      ScheduledExecutorService scheduledExecutorService,
      ConnectivityManager cm) {
    // The module result is checked for null; a null throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideNMEAModel(bus, clock, scheduledExecutorService, cm),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
