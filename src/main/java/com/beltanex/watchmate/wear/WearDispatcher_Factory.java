/*
 * Supplies WearDispatcher instances by taking a context, bus, settings and formatter from four
 * providers and calling the constructor. get goes through provideInstance, so each call builds a
 * new dispatcher and asks every provider again; nothing here caches the result. The constructor
 * neither registers on the bus nor connects, so each instance still needs start before it receives
 * events.
 */
package com.beltanex.watchmate.wear;

import android.content.Context;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import javax.inject.Provider;

public final class WearDispatcher_Factory implements Provider<WearDispatcher> {
  private final Provider<Context> contextProvider;

  private final Provider<Bus> busProvider;

  private final Provider<WatchmateSettings> settingsProvider;

  private final Provider<Formatter> bearingUtilProvider;

  public WearDispatcher_Factory(Provider<Context> contextProvider, Provider<Bus> busProvider, Provider<WatchmateSettings> settingsProvider, Provider<Formatter> bearingUtilProvider) {  
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.settingsProvider = settingsProvider;
    this.bearingUtilProvider = bearingUtilProvider;
  }

  @Override
  public WearDispatcher get() {  
    // Delegates to the static method, so an instance from get and one from provideInstance are
    // built the same way.
    return provideInstance(contextProvider, busProvider, settingsProvider, bearingUtilProvider);
  }

  public static WearDispatcher provideInstance(Provider<Context> contextProvider, Provider<Bus> busProvider, Provider<WatchmateSettings> settingsProvider, Provider<Formatter> bearingUtilProvider) {  
    return new WearDispatcher(contextProvider.get(), busProvider.get(), settingsProvider.get(), bearingUtilProvider.get());
  }

  public static WearDispatcher_Factory create(Provider<Context> contextProvider, Provider<Bus> busProvider, Provider<WatchmateSettings> settingsProvider, Provider<Formatter> bearingUtilProvider) {  
    return new WearDispatcher_Factory(contextProvider, busProvider, settingsProvider, bearingUtilProvider);
  }

  /**
   * Skips the providers and takes ready values, for callers that already hold the four
   * dependencies.
   */
  public static WearDispatcher newWearDispatcher(Context context, Bus bus, WatchmateSettings settings, Formatter bearingUtil) {  
    return new WearDispatcher(context, bus, settings, bearingUtil);
  }
}
