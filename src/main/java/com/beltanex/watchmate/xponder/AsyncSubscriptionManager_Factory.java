/*
 * Supplies AsyncSubscriptionManager instances for dependency injection, holding providers for the
 * client executor and the caching model.
 */
package com.beltanex.watchmate.xponder;

import crush.model.CachingModel;

import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Provider;

public final class AsyncSubscriptionManager_Factory implements Provider<AsyncSubscriptionManager> {
  private final Provider<ScheduledExecutorService> clientExecutorProvider;
  private final Provider<CachingModel> cachingModelProvider;

  public AsyncSubscriptionManager_Factory(
          final Provider<ScheduledExecutorService> clientExecutorProvider,
          final Provider<CachingModel> cachingModelProvider) {
    this.clientExecutorProvider = clientExecutorProvider;
    this.cachingModelProvider = cachingModelProvider;
  }

  @Override
  public AsyncSubscriptionManager get() {
    // Resolves both providers on every call and builds a new manager each time, so this factory
    // never shares one instance between callers.
    return provideInstance(clientExecutorProvider,
            cachingModelProvider);
  }

  public static AsyncSubscriptionManager provideInstance(
          final Provider<ScheduledExecutorService> clientExecutorProvider,
          final Provider<CachingModel> cachingModelProvider) {
    // The executor provider is resolved before the caching model provider, because Java evaluates
    // arguments left to right.
    final AsyncSubscriptionManager instance = new AsyncSubscriptionManager(
            clientExecutorProvider.get(), cachingModelProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public static AsyncSubscriptionManager_Factory create(
          final Provider<ScheduledExecutorService> clientExecutorProvider,
          final Provider<CachingModel> cachingModelProvider) {
    return new AsyncSubscriptionManager_Factory(clientExecutorProvider,
            cachingModelProvider);
  }

  /**
   * Skips the providers and takes already-built dependencies directly.
   */
  public static AsyncSubscriptionManager newAsyncSubscriptionManager(
          final ScheduledExecutorService clientExecutor, final CachingModel cachingModel) {
    return new AsyncSubscriptionManager(clientExecutor, cachingModel);
  }
}
