/*
 * Builds a Formatter for Dagger from four dependencies, a Context, WatchmateSettings, a Clock and
 * a Bus, each held as a Provider. On get() each provider is resolved, the values go to
 * AppContextModule.provideFormatter, and a null result is rejected. No Formatter is stored, so
 * each get() invokes the module method again.
 */
package com.beltanex.watchmate.main;

import android.content.Context;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;
import crush.util.Clock;

import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppContextModule_ProvideFormatterFactory implements Provider<Formatter> {
  private final AppContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<WatchmateSettings> settingsProvider;

  private final Provider<Clock> clockProvider;

  private final Provider<Bus> busProvider;

  /**
   * Only stores its arguments; a null module or provider is not caught here and shows up as a
   * NullPointerException once get() runs.
   */
  public AppContextModule_ProvideFormatterFactory(
      AppContextModule module,
      Provider<Context> contextProvider,
      Provider<WatchmateSettings> settingsProvider,
      Provider<Clock> clockProvider,
      Provider<Bus> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
    this.clockProvider = clockProvider;
    this.busProvider = busProvider;
  }

  @Override
  public Formatter get() {
    return provideInstance(
        module, contextProvider, settingsProvider, clockProvider, busProvider);
  }

  public static Formatter provideInstance(
      AppContextModule module,
      Provider<Context> contextProvider,
      Provider<WatchmateSettings> settingsProvider,
      Provider<Clock> clockProvider,
      Provider<Bus> busProvider) {
    // Java evaluates arguments left to right, so the providers are asked in the order Context,
    // settings, Clock, Bus; if one throws, the later ones and the module method are never reached.
    return proxyProvideFormatter(
        module,
        contextProvider.get(),
        settingsProvider.get(),
        clockProvider.get(),
        busProvider.get());
  }

  public static AppContextModule_ProvideFormatterFactory create(
      AppContextModule module,
      Provider<Context> contextProvider,
      Provider<WatchmateSettings> settingsProvider,
      Provider<Clock> clockProvider,
      Provider<Bus> busProvider) {
    return new AppContextModule_ProvideFormatterFactory(
        module, contextProvider, settingsProvider, clockProvider, busProvider);
  }

  public static Formatter proxyProvideFormatter(
      AppContextModule instance,
      Context context,
      WatchmateSettings settings,
      Clock clock,
      Bus bus) {
    // A null Formatter from the module is turned into a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideFormatter(context, settings, clock, bus),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
