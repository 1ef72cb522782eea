/*
 * Sets a BearingTextView's formatter field from a Dagger provider. injectMembers takes one
 * Formatter from the provider held since construction and assigns it through the static setter,
 * which can also be called directly.
 */
package com.beltanex.watchmate.ui;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BearingTextView_MembersInjector implements MembersInjector<BearingTextView> {
  private final Provider<Formatter> mBearingUtilProvider;

  public BearingTextView_MembersInjector(Provider<Formatter> mBearingUtilProvider) {
    this.mBearingUtilProvider = mBearingUtilProvider;
  }

  public static MembersInjector<BearingTextView> create(
      Provider<Formatter> mBearingUtilProvider) {
    return new BearingTextView_MembersInjector(mBearingUtilProvider);
  }

  @Override
  public void injectMembers(BearingTextView instance) {
    injectMBearingUtil(instance, mBearingUtilProvider.get());
  }

  /**
   * A plain field write, which works on the protected field because this class is in the same
   * package.
   */
  public static void injectMBearingUtil(BearingTextView instance, Formatter mBearingUtil) {
    instance.mBearingUtil = mBearingUtil;
  }
}
