/*
 * Builds TransponderClient instances from injected providers for Settings and the background
 * ScheduledExecutorService. get and provideInstance read both providers and construct a new client
 * on each call. create wraps the providers in a factory, and newTransponderClient builds a client
 * directly from ready values.
 */
package com.beltanex.watchmate.xponder;

import crush.util.Settings;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class TransponderClient_Factory implements Provider {
  private final Provider<Settings> settingsProvider;
  private final Provider<ScheduledExecutorService> backgroundExecutorProvider;

  public TransponderClient_Factory(Provider<Settings> settingsProvider, Provider<ScheduledExecutorService> backgroundExecutorProvider) {
    this.settingsProvider = settingsProvider;
    this.backgroundExecutorProvider = backgroundExecutorProvider;
  }

  @Override public TransponderClient get() {
    return provideInstance(settingsProvider, backgroundExecutorProvider);
  }

  /**
   * Each call asks both providers afresh, so the client gets whatever instances they return at
   * that moment.
   */
  public static TransponderClient provideInstance(Provider<Settings> settingsProvider, Provider<ScheduledExecutorService> backgroundExecutorProvider) {
    return new TransponderClient(settingsProvider.get(), backgroundExecutorProvider.get());
  }

  public static TransponderClient_Factory create(Provider<Settings> settingsProvider, Provider<ScheduledExecutorService> backgroundExecutorProvider) {
    return new TransponderClient_Factory(settingsProvider, backgroundExecutorProvider);
  }

  public static TransponderClient newTransponderClient(Settings settings, ScheduledExecutorService backgroundExecutor) {
    return new TransponderClient(settings, backgroundExecutor);
  }
}
