/*
 * Provider that builds a TransponderUpgradeNotificationManager by running its constructor and then
 * assigning its _context field from a Context provider through the members injector's static
 * setter. Each get call builds a new instance.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.content.Context;

import javax.inject.Provider;

public final class TransponderUpgradeNotificationManager_Factory implements Provider<TransponderUpgradeNotificationManager> {
  private final Provider<Context> _contextProvider;

  public TransponderUpgradeNotificationManager_Factory(Provider<Context> _contextProvider) {
    this._contextProvider = _contextProvider;
  }

  @Override
  public TransponderUpgradeNotificationManager get() {
    return provideInstance(_contextProvider);
  }

  public static TransponderUpgradeNotificationManager provideInstance(
      Provider<Context> _contextProvider) {
    // The constructor already runs the application component's inject on the instance, and the
    // next line assigns _context once more from this provider.
    TransponderUpgradeNotificationManager instance = new TransponderUpgradeNotificationManager();
    TransponderUpgradeNotificationManager_MembersInjector.inject_context(instance, _contextProvider.get());
    return instance;
  }

  public static TransponderUpgradeNotificationManager_Factory create(
      Provider<Context> _contextProvider) {
    return new TransponderUpgradeNotificationManager_Factory(_contextProvider);
  }

  /**
   * Runs only the constructor, so _context here comes only from the constructor's own injection
   * call.
   */
  public static TransponderUpgradeNotificationManager newTransponderUpgradeNotificationManager() {
    return new TransponderUpgradeNotificationManager();
  }
}
