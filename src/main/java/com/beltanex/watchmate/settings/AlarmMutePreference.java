/*
 * Preference that mutes alarms on tap and is enabled only when the transponder's capabilities
 * report alarm support. It listens on the bus while attached to the preference screen, and its
 * summary shows either a tap hint or an unsupported-version message carrying the device's UI
 * version.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.alarm.CrushNotificationManager;

import javax.inject.Inject;

public class AlarmMutePreference extends Preference {

    @Inject
    Bus mBus;

    @Inject
    CrushNotificationManager mNotificationManager;

    public AlarmMutePreference(Context context) {
        super(context);
        // Every constructor injects, because the bus is needed as soon as the preference is
        // attached.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public AlarmMutePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public AlarmMutePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        // Paired with unregistering on removal, so a removed preference stops receiving capability
        // events.
        mBus.register(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        mBus.unregister(this);
    }

    @Subscribe
    public void onTransponderCapabilities(TransponderCapabilities c) {
        setEnabled(c.alarms);
        if (!c.alarms) {
            setSummary(String.format(getContext().getString(R.string.unsupported_by_version), c.deviceModel.uiVersion));
        } else {
            setSummary(R.string.tap_to_mute);
        }
    }

    @Override
    public void onClick() {
        // Tapping acknowledges current alarms through the notification manager instead of changing
        // a stored value.
        mNotificationManager.acknowledgeAlarms();
    }
}
