/*
 * Sets the Formatter on a LengthTextView. injectMembers fetches one from the provider on each call
 * and passes it to the static injectMFormatter, which assigns the protected mFormatter field
 * directly. create wraps a provider in a new injector.
 */
package com.beltanex.watchmate.ui;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LengthTextView_MembersInjector implements MembersInjector<LengthTextView> {
  private final Provider<Formatter> mFormatterProvider;

  public LengthTextView_MembersInjector(Provider<Formatter> mFormatterProvider) {
    this.mFormatterProvider = mFormatterProvider;
  }

  public static MembersInjector<LengthTextView> create(Provider<Formatter> mFormatterProvider) {
    return new LengthTextView_MembersInjector(mFormatterProvider);
  }

  @Override
  public void injectMembers(LengthTextView instance) {
    injectMFormatter(instance, mFormatterProvider.get());
  }

  public static void injectMFormatter(LengthTextView instance, Formatter mFormatter) {
    instance.mFormatter = mFormatter;
  }
}
