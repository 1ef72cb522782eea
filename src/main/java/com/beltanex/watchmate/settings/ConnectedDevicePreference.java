package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.DeviceModel;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Information row for the connected transponder: its model, UI and transmitter versions and
 * serial number, from the DeviceModel events on the bus.
 */
public class ConnectedDevicePreference extends Preference {

    @Inject
    Bus mBus;

    public ConnectedDevicePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
        setSelectable(false);
        // Placeholder until the first device model arrives.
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
    public void onDeviceModel(DeviceModel model) {
        // Null events are ignored, so the row keeps the last device shown.
        if (model == null) {
            return;
        }
        setSummary(String.format(getContext().getString(R.string.pref_connected_device_summary),
                model.type, model.uiVersion, model.txVersion, model.serialNumber));
    }
}
