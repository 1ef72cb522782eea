/*
 * Supplies AppPlatform objects; the factory itself is one shared instance, but get,
 * provideInstance and newAppPlatform each construct a new platform, which also resets Target's
 * clock.
 */
package com.beltanex.watchmate.platform;

import javax.inject.Provider;

public final class AppPlatform_Factory implements Provider<AppPlatform> {
  private static final AppPlatform_Factory INSTANCE = new AppPlatform_Factory();

  @Override
  public AppPlatform get() {
    return provideInstance();
  }

  public static AppPlatform provideInstance() {
    return new AppPlatform();
  }

  public static AppPlatform_Factory create() {
    return INSTANCE;
  }

  public static AppPlatform newAppPlatform() {
    return new AppPlatform();
  }
}
