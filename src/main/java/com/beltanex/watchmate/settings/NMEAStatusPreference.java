package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.NMEASentenceReaderStatus;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Status row for the NMEA data link to the transponder. Icon and summary follow the
 * NMEASentenceReaderStatus events the NMEA watcher posts.
 */
public class NMEAStatusPreference extends Preference {

    @Inject
    Bus mBus;

    public NMEAStatusPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
        setSelectable(false);
        // Neutral icon until the first status event arrives.
        setIcon(R.drawable.ic_menu_settings_none);
        setSummary("---");
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        mBus.register(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        mBus.unregister(this);
    }

    @Subscribe
    public void onNMEASentenceReaderStatus(NMEASentenceReaderStatus status) {
        // Null events are ignored, so the row keeps its last state.
        if (status == null) {
            return;
        }
        switch (status.status) {
            case NMEASentenceReaderStatus.ATTEMPTING_CONNECTION:
                setIcon(R.drawable.ic_menu_settings_yellow);
                setSummary(R.string.pref_nmea_status_connecting);
                break;
            case NMEASentenceReaderStatus.CONNECTED:
                setIcon(R.drawable.ic_menu_settings_green);
                setSummary(R.string.pref_nmea_status_connected);
                break;
            case NMEASentenceReaderStatus.CONNECTION_ERROR:
                setIcon(R.drawable.ic_menu_settings_red);
                setSummary(R.string.pref_nmea_status_connection_error);
                break;
            // 4 is both READ_ERROR and SENTENCE_READ. The watcher posts it while sentences arrive,
            // and a failed read is followed by a new connection attempt (1), so it reads as data
            // arriving, as isReaderOK() counts it.
            case NMEASentenceReaderStatus.SENTENCE_READ:
                setIcon(R.drawable.ic_menu_settings_green);
                setSummary(R.string.pref_nmea_status_reading);
                break;
            default:
                setIcon(R.drawable.ic_menu_settings_none);
                setSummary("---");
                break;
        }
    }
}
