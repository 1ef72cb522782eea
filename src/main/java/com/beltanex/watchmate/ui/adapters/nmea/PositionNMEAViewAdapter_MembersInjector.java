/*
 * Injects a PositionNMEAViewAdapter. Each injectMembers call takes one value from each of three
 * providers. The bus and settings are written via the base adapter's static injector helpers, then
 * the formatter is written via injectMFormatter.
 */
package com.beltanex.watchmate.ui.adapters.nmea;

import com.beltanex.watchmate.model.WatchmateSettings;
import com.squareup.otto.Bus;

import crush.android.format.Formatter;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class PositionNMEAViewAdapter_MembersInjector implements MembersInjector<PositionNMEAViewAdapter> {
    /**
     * Stored unread: no provider is consulted until injectMembers runs.
     */
    private final Provider<Bus> mBusProvider;
    private final Provider<WatchmateSettings> mSettingsProvider;
    private final Provider<Formatter> mFormatterProvider;

    public PositionNMEAViewAdapter_MembersInjector(Provider<Bus> mBusProvider, Provider<WatchmateSettings> mSettingsProvider, Provider<Formatter> mFormatterProvider) {
        this.mBusProvider = mBusProvider;
        this.mSettingsProvider = mSettingsProvider;
        this.mFormatterProvider = mFormatterProvider;
    }

    public static MembersInjector<PositionNMEAViewAdapter> create(Provider<Bus> mBusProvider, Provider<WatchmateSettings> mSettingsProvider, Provider<Formatter> mFormatterProvider) {
        return new PositionNMEAViewAdapter_MembersInjector(mBusProvider, mSettingsProvider, mFormatterProvider);
    }

    @Override
    public void injectMembers(PositionNMEAViewAdapter instance) {
        // The superclass fields are set first, then the subclass's own field below.
        AbstractNMEAViewAdapter_MembersInjector.injectMBus(instance, mBusProvider.get());
        AbstractNMEAViewAdapter_MembersInjector.injectMSettings(instance, mSettingsProvider.get());
        injectMFormatter(instance, mFormatterProvider.get());
    }

    /**
     * It assigns the package-private field directly, which requires this class to live in the
     * adapter's package.
     */
    public static void injectMFormatter(PositionNMEAViewAdapter instance, Formatter mFormatter) {
        instance.mFormatter = mFormatter;
    }
}
