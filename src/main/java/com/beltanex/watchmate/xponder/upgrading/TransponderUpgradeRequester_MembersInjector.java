/*
 * Dagger member injector that fills TransponderUpgradeRequester's _bus field, taking the bus from
 * the held provider on each injectMembers call.
 */
package com.beltanex.watchmate.xponder.upgrading;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TransponderUpgradeRequester_MembersInjector
    implements MembersInjector<TransponderUpgradeRequester> {
  private final Provider<Bus> _busProvider;

  public TransponderUpgradeRequester_MembersInjector(Provider<Bus> _busProvider) {
    this._busProvider = _busProvider;
  }

  public static MembersInjector<TransponderUpgradeRequester> create(Provider<Bus> _busProvider) {
    return new TransponderUpgradeRequester_MembersInjector(_busProvider);
  }

  @Override
  public void injectMembers(TransponderUpgradeRequester instance) {
    inject_bus(instance, _busProvider.get());
  }

  /**
   * Writes the field directly, which works because _bus is package-visible rather than private.
   */
  public static void inject_bus(TransponderUpgradeRequester instance, Bus _bus) {
    instance._bus = _bus;
  }
}
