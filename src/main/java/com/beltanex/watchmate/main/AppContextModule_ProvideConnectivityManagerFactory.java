/*
 * Looks up the ConnectivityManager system service. get resolves the context provider and passes
 * the context to provideConnectivityManager, which casts the result of getSystemService. The null
 * check turns a missing service into an exception instead of a null dependency.
 */
package com.beltanex.watchmate.main;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideConnectivityManagerFactory implements Provider<ConnectivityManager> {
  private final AppContextModule module;

  /**
   * Holds a Provider, not a Context, so the context is fetched again on every get call.
   */
  private final Provider<Context> context;

  public AppContextModule_ProvideConnectivityManagerFactory(AppContextModule module,
      Provider<Context> context) {
    this.module = module;
    this.context = context;
  }

  @Override
  public ConnectivityManager get() {
    return provideInstance(module, context);
  }

  public static ConnectivityManager provideInstance(AppContextModule module, Provider<Context> c) {
    return proxyProvideConnectivityManager(module, c.get());
  }

  public static AppContextModule_ProvideConnectivityManagerFactory create(AppContextModule module,
      Provider<Context> c) {
    return new AppContextModule_ProvideConnectivityManagerFactory(module, c);
  }

  public static ConnectivityManager proxyProvideConnectivityManager(AppContextModule instance,
      Context c) {
    return Preconditions.checkNotNull(instance.provideConnectivityManager(c), "Cannot return null from a non-@Nullable @Provides method");
  }
}
