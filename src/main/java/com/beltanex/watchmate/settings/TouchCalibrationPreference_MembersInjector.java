/*
 * Dagger MembersInjector that fills the two @Inject fields of TouchCalibrationPreference from
 * providers. create is the factory. injectMembers takes a value from each provider per call and
 * assigns it through the static helpers, which callers can also use to set a single field. Direct
 * field assignment works because the fields are package-private in the same package.
 */
package com.beltanex.watchmate.settings;

import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TouchCalibrationPreference_MembersInjector implements MembersInjector<TouchCalibrationPreference> {
  private final Provider<Bus> mBusProvider;

  private final Provider<TransponderClient> mTransponderClientProvider;

  public TouchCalibrationPreference_MembersInjector(final Provider<Bus> mBusProvider,
      final Provider<TransponderClient> mTransponderClientProvider) {
    this.mBusProvider = mBusProvider;
    this.mTransponderClientProvider = mTransponderClientProvider;
  }

  public static MembersInjector<TouchCalibrationPreference> create(final Provider<Bus> mBusProvider,
      final Provider<TransponderClient> mTransponderClientProvider) {
    return new TouchCalibrationPreference_MembersInjector(mBusProvider, mTransponderClientProvider);
  }

  @Override
  public void injectMembers(final TouchCalibrationPreference instance) {
    // The bus is set before the client. Whether each get() yields a shared or new object depends
    // on the provider's scope.
    injectMBus(instance, mBusProvider.get());
    injectMTransponderClient(instance, mTransponderClientProvider.get());
  }

  public static void injectMBus(final TouchCalibrationPreference instance, final Bus mBus) {
    instance.mBus = mBus;
  }

  public static void injectMTransponderClient(final TouchCalibrationPreference instance, final TransponderClient mTransponderClient) {
    instance.mTransponderClient = mTransponderClient;
  }
}
