/*
 * Supplies PlotterView's formatter. injectMembers pulls one Formatter from the provider per call
 * and writes it into the view's mFormatter field, and the static helpers do the same assignment
 * without an instance.
 */
package com.beltanex.watchmate.anchorwatch;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PlotterView_MembersInjector implements MembersInjector<PlotterView> {
  private final Provider<Formatter> mFormatterProvider;

  public PlotterView_MembersInjector(Provider<Formatter> mFormatterProvider) {
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<PlotterView> create(Provider<Formatter> mFormatterProvider) {
      return new PlotterView_MembersInjector(mFormatterProvider);
  }

  @Override
  public void injectMembers(PlotterView instance) {
    injectMFormatter(instance, this.mFormatterProvider.get());
  }

  /**
   * Plain field assignment, so the view's mFormatter must be visible within this package.
   */
  public static void injectMFormatter(
      PlotterView instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
