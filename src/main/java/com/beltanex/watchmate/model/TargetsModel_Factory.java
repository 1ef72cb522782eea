/*
 * Builds TargetsModel instances for dependency injection. The Bus comes from its provider into the
 * constructor, and the transponder watcher is injected into the field afterwards.
 */
package com.beltanex.watchmate.model;

import com.beltanex.watchmate.xponder.TransponderTargetWatcher;
import com.squareup.otto.Bus;

import javax.inject.Provider;

public final class TargetsModel_Factory implements Provider<TargetsModel> {
  private final Provider<Bus> busProvider;

  private final Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider;

  public TargetsModel_Factory(
      Provider<Bus> busProvider,
      Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider) {
    this.busProvider = busProvider;
    this.mTransponderTargetWatcherProvider = mTransponderTargetWatcherProvider;
  }

  @Override
  public TargetsModel get() {  
    // Each call builds a new TargetsModel rather than reusing one.
    return provideInstance(busProvider, mTransponderTargetWatcherProvider);
  }

  public static TargetsModel provideInstance(
      Provider<Bus> busProvider,
      Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider) {
    // Construction registers the model on the bus before the watcher field is filled.
    TargetsModel instance = new TargetsModel(busProvider.get());
    TargetsModel_MembersInjector.injectMTransponderTargetWatcher(
    		instance, mTransponderTargetWatcherProvider.get());
    return instance;
  }

  public static TargetsModel_Factory create(
      Provider<Bus> busProvider,
      Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider) {  
    return new TargetsModel_Factory(busProvider, mTransponderTargetWatcherProvider);
  }

  /**
   * Skips field injection, so the watcher field stays null unless it is assigned later.
   */
  public static TargetsModel newTargetsModel(Bus bus) {  
    return new TargetsModel(bus);
  }
}
