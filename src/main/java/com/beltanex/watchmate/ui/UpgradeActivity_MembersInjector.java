/*
 * Dagger injector for UpgradeActivity that holds one Bus provider and, in injectMembers, writes
 * the provider's value into the activity's _bus field. create and inject_bus mirror the
 * constructor and a direct assignment.
 */
package com.beltanex.watchmate.ui;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UpgradeActivity_MembersInjector implements MembersInjector<UpgradeActivity> {
  private final Provider<Bus> _busProvider;

  public UpgradeActivity_MembersInjector(Provider<Bus> _busProvider) {
    this._busProvider = _busProvider;
  }

  public static MembersInjector<UpgradeActivity> create(Provider<Bus> _busProvider) {
    return new UpgradeActivity_MembersInjector(_busProvider);
  }

  @Override
  public void injectMembers(UpgradeActivity instance) {
    inject_bus(instance, _busProvider.get());
  }

  public static void inject_bus(UpgradeActivity instance, Bus _bus) {
    instance._bus = _bus;
  }
}
