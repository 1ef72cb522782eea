/*
 * Supplies FirebaseCrashlytics to Dagger through AppContextModule.provideFirebaseCrahlytics, a
 * method with no arguments, and turns a null result into an error.
 */
package com.beltanex.watchmate.main;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideFirebaseCrahlyticsFactory implements Provider<FirebaseCrashlytics> {
  private final AppContextModule module;

  public AppContextModule_ProvideFirebaseCrahlyticsFactory(AppContextModule module) {
    this.module = module;
  }

  @Override
  public FirebaseCrashlytics get() {
    // No instance is stored here, so every get() calls the module method anew; any reuse depends
    // on what that method returns.
    return provideInstance(module);
  }

  public static FirebaseCrashlytics provideInstance(AppContextModule module) {
    return proxyProvideFirebaseCrahlytics(module);
  }

  public static AppContextModule_ProvideFirebaseCrahlyticsFactory create(AppContextModule module) {
    return new AppContextModule_ProvideFirebaseCrahlyticsFactory(module);
  }

  public static FirebaseCrashlytics proxyProvideFirebaseCrahlytics(AppContextModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.provideFirebaseCrahlytics(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
