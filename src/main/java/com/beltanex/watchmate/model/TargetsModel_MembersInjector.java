/*
 * Dagger members injector that fills TargetsModel's mTransponderTargetWatcher field. create wraps
 * a provider; injectMembers asks it for a watcher and passes that to the static setter, which
 * assigns the field directly, so the field must not be private.
 */
package com.beltanex.watchmate.model;

import com.beltanex.watchmate.xponder.TransponderTargetWatcher;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TargetsModel_MembersInjector implements MembersInjector<TargetsModel> {
  private final Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider;

  public TargetsModel_MembersInjector(Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider) {
    this.mTransponderTargetWatcherProvider = mTransponderTargetWatcherProvider;
  }

  public static MembersInjector<TargetsModel> create(Provider<TransponderTargetWatcher> mTransponderTargetWatcherProvider) {
      return new TargetsModel_MembersInjector(mTransponderTargetWatcherProvider);
  }

  @Override
  public void injectMembers(TargetsModel instance) {
    // Calls get() on every injection, so whether models share one watcher depends on the
    // provider's scope.
    injectMTransponderTargetWatcher(instance, mTransponderTargetWatcherProvider.get());
  }

  public static void injectMTransponderTargetWatcher(TargetsModel instance, TransponderTargetWatcher mTransponderTargetWatcher) {
    instance.mTransponderTargetWatcher = mTransponderTargetWatcher;
  }
}
