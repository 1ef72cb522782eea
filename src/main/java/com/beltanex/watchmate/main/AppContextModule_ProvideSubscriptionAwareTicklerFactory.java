/*
 * Supplies a SubscriptionAwareTickler to Dagger from a TransponderClient and a
 * ScheduledExecutorService. get() hands both providers to provideInstance, which resolves them and
 * calls AppContextModule.provideSubscriptionAwareTickler through
 * proxyProvideSubscriptionAwareTickler. SubscriptionAwareTickler lives in this package, so it
 * needs no import. A null result is turned into an error.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.xponder.TransponderClient;

import dagger.internal.Preconditions;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class AppContextModule_ProvideSubscriptionAwareTicklerFactory implements Provider<SubscriptionAwareTickler> {
  private final AppContextModule module;

  private final Provider<TransponderClient> transponderClientProvider;

  private final Provider<ScheduledExecutorService> executorServiceProvider;

  public AppContextModule_ProvideSubscriptionAwareTicklerFactory(
      AppContextModule module,
      Provider<TransponderClient> transponderClientProvider,
      Provider<ScheduledExecutorService> executorServiceProvider) {
    this.module = module;
    this.transponderClientProvider = transponderClientProvider;
    this.executorServiceProvider = executorServiceProvider;
  }

  @Override
  public SubscriptionAwareTickler get() {
    // No tickler is stored, so every get() goes through the module again.
    return provideInstance(module, transponderClientProvider, executorServiceProvider);
  }

  public static SubscriptionAwareTickler provideInstance(
      AppContextModule module,
      Provider<TransponderClient> transponderClientProvider,
      Provider<ScheduledExecutorService> executorServiceProvider) {
    // The client is resolved before the executor because Java evaluates arguments left to right;
    // if the client provider throws, the executor provider is never asked and no tickler is built.
    return proxyProvideSubscriptionAwareTickler(
        module, transponderClientProvider.get(), executorServiceProvider.get());
  }

  public static AppContextModule_ProvideSubscriptionAwareTicklerFactory create(
      AppContextModule module,
      Provider<TransponderClient> transponderClientProvider,
      Provider<ScheduledExecutorService> executorServiceProvider) {
    return new AppContextModule_ProvideSubscriptionAwareTicklerFactory(
        module, transponderClientProvider, executorServiceProvider);
  }

  public static SubscriptionAwareTickler proxyProvideSubscriptionAwareTickler(
      AppContextModule instance,
      TransponderClient transponderClient,
      ScheduledExecutorService scheduledExecutorService) {
    // A null tickler from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideSubscriptionAwareTickler(transponderClient, scheduledExecutorService),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
