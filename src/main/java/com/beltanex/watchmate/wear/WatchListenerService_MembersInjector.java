/*
 * Sets a WatchListenerService's dispatcher and transponder client from two providers by writing
 * its fields directly, which is why those fields cannot be private.
 */
package com.beltanex.watchmate.wear;

import com.beltanex.watchmate.xponder.TransponderClient;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WatchListenerService_MembersInjector implements MembersInjector<WatchListenerService> {
  private final Provider<WearDispatcher> mWearDispatcherProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public WatchListenerService_MembersInjector(Provider<WearDispatcher> mWearDispatcherProvider, Provider<TransponderClient> mTransponderClientProvider) {  

    this.mWearDispatcherProvider = mWearDispatcherProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  @Override
  public void injectMembers(WatchListenerService instance) {  
    // Each injection asks both providers afresh, so whether instances are shared depends on how
    // the providers are scoped. The dispatcher is set before the transponder client.
    injectMWearDispatcher(instance, mWearDispatcherProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<WatchListenerService> create(Provider<WearDispatcher> mWearDispatcherProvider, Provider<TransponderClient> mTransponderClientProvider) {  
      return new WatchListenerService_MembersInjector(mWearDispatcherProvider, mTransponderClientProvider);
  }

  /**
   * These static setters assign a field without going through a provider, so code in the same
   * package can supply ready instances.
   */
  public static void injectMWearDispatcher(WatchListenerService instance, WearDispatcher mWearDispatcher) {
    instance.mWearDispatcher = mWearDispatcher;
  }

  public static void injectMTransponderClient(WatchListenerService instance, TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
