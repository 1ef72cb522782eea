/*
 * Builds a TransponderTargetWatcher for Dagger from an NMEAModel, a TransponderClient and a Bus.
 * get() forwards the three providers to provideInstance, which resolves them and passes the values
 * to AppContextModule.provideTransponderTargetWatcher; a null result is refused. The NMEAModel
 * arrives through aNMEAModelCacheProvider, typed Provider<NMEAModel> like the one
 * AppContextModule_ProvideNMEAModelFactory implements.
 */
package com.beltanex.watchmate.main;

import com.beltanex.watchmate.model.NMEAModel;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.squareup.otto.Bus;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideTransponderTargetWatcherFactory implements Provider<TransponderTargetWatcher> {
  private final AppContextModule module;

  private final Provider<NMEAModel> aNMEAModelCacheProvider;

  private final Provider<TransponderClient> transponderClientProvider;

  private final Provider<Bus> busProvider;

  /**
   * Stores the providers without resolving them, so constructing the factory triggers none of the
   * three dependencies.
   */
  public AppContextModule_ProvideTransponderTargetWatcherFactory(
      AppContextModule module,
      Provider<NMEAModel> aNMEAModelCacheProvider,
      Provider<TransponderClient> transponderClientProvider,
      Provider<Bus> busProvider) {
    this.module = module;
    this.aNMEAModelCacheProvider = aNMEAModelCacheProvider;
    this.transponderClientProvider = transponderClientProvider;
    this.busProvider = busProvider;
  }

  @Override
  public TransponderTargetWatcher get() {
    return provideInstance(
        module, aNMEAModelCacheProvider, transponderClientProvider, busProvider);
  }

  public static TransponderTargetWatcher provideInstance(
      AppContextModule module,
      Provider<NMEAModel> aNMEAModelCacheProvider,
      Provider<TransponderClient> transponderClientProvider,
      Provider<Bus> busProvider) {
    // Providers are called left to right (model, client, then Bus); each get() resolves all three
    // anew, and no watcher is cached here.
    return proxyProvideTransponderTargetWatcher(
        module,
        aNMEAModelCacheProvider.get(),
        transponderClientProvider.get(),
        busProvider.get());
  }

  public static AppContextModule_ProvideTransponderTargetWatcherFactory create(
      AppContextModule module,
      Provider<NMEAModel> aNMEAModelCacheProvider,
      Provider<TransponderClient> transponderClientProvider,
      Provider<Bus> busProvider) {
    return new AppContextModule_ProvideTransponderTargetWatcherFactory(
        module, aNMEAModelCacheProvider, transponderClientProvider, busProvider);
  }

  public static TransponderTargetWatcher proxyProvideTransponderTargetWatcher(
      AppContextModule instance, NMEAModel nmeaModel, TransponderClient client, Bus bus) {
    // If the module returns null, NullPointerException with this message is thrown.
    return Preconditions.checkNotNull(
            instance.provideTransponderTargetWatcher(nmeaModel, client, bus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
