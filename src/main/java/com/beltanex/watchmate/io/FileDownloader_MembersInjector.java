/*
 * Copies a Bus and a Context from their providers into FileDownloader's package-visible injected
 * fields. Each injectMembers call takes one value from each provider and assigns the bus first,
 * then the context.
 */
package com.beltanex.watchmate.io;

import android.content.Context;

import com.squareup.otto.Bus;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileDownloader_MembersInjector implements MembersInjector<FileDownloader> {
  private final Provider<Bus> _busProvider;
  private final Provider<Context> _contextProvider;

  public FileDownloader_MembersInjector(
      Provider<Bus> _busProvider, Provider<Context> _contextProvider) {
    this._busProvider = _busProvider;
    this._contextProvider = _contextProvider;
  }

  public static MembersInjector<FileDownloader> create(
      Provider<Bus> _busProvider, Provider<Context> _contextProvider) {
    return new FileDownloader_MembersInjector(_busProvider, _contextProvider);
  }

  @Override
  public void injectMembers(FileDownloader instance) {
    inject_bus(instance, _busProvider.get());
    inject_context(instance, _contextProvider.get());
  }

  /**
   * The static setters let a caller assign one field directly, without building an injector around
   * providers.
   */
  public static void inject_bus(FileDownloader instance, Bus _bus) {
    instance._bus = _bus;
  }

  public static void inject_context(FileDownloader instance, Context _context) {
    instance._context = _context;
  }
}
