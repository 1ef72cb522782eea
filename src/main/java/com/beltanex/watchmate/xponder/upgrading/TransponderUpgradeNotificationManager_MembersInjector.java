/*
 * Sets the _context field of an existing TransponderUpgradeNotificationManager from a Context
 * provider. injectMembers asks the provider for a value on each call and passes it to the static
 * inject_context, which the factory also calls directly.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransponderUpgradeNotificationManager_MembersInjector implements MembersInjector<TransponderUpgradeNotificationManager> {
  private final Provider<Context> _contextProvider;

  public TransponderUpgradeNotificationManager_MembersInjector(Provider<Context> _contextProvider) {
    this._contextProvider = _contextProvider;
  }

  public static MembersInjector<TransponderUpgradeNotificationManager> create(
      Provider<Context> _contextProvider) {
    return new TransponderUpgradeNotificationManager_MembersInjector(_contextProvider);
  }

  @Override
  public void injectMembers(TransponderUpgradeNotificationManager instance) {
    inject_context(instance, _contextProvider.get());
  }

  public static void inject_context(TransponderUpgradeNotificationManager instance,
      Context _context) {
    // Plain assignment to a package-private field, which is why this setter sits in the same
    // package.
    instance._context = _context;
  }
}
