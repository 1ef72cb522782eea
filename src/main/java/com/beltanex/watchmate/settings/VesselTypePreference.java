/*
 * Lets the user pick the vessel type from a list and sends the chosen value to the transponder's
 * vessel type property through the settings task. Vessel objects from the bus map their type to a
 * list value via TargetType and make the list selectable. The framework never stores a choice, and
 * rollback puts back the previous value id.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TargetType;
import com.beltanex.watchmate.model.Vessel;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class VesselTypePreference extends ListPreference implements Preference.OnPreferenceChangeListener {
    final private static String VESSEL_TYPE_PROPERTY_NAME = "OwnStaticData.vesselType";

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    private final AbstractSettingsAsyncTask<String> settingsTask;

    public VesselTypePreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        Injector.INSTANCE.getApplicationComponent().inject(this);

        settingsTask = new AbstractSettingsAsyncTask<String>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, String bucket) throws Exception {
                mTransponderClient.setProperty(VESSEL_TYPE_PROPERTY_NAME, bucket);
            }

            @Override
            protected void rollback(String setting) {
                // Restores the list to the value id it is given.
                setValue(setting);
            }
        };

        setSummary("---");
        setSelectable(false);
        setOnPreferenceChangeListener(this);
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
    public void onVessel(Vessel vessel) {
        if (vessel == null || settingsTask.isOperationInProgress()) {
            return;
        }

        // Converts the vessel's type to the minId of TargetType.findBestFor, as a string matching
        // the list values; the summary then shows that value's entry.
        final String s = Integer.toString(TargetType.findBestFor(vessel.vesselType).minId);
        setValue(s);
        setSummary(getEntry());

        // Stays selectable after the first vessel; nothing here disables it again.
        setSelectable(true);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String oldValueId = getValue();
        final String newValueId = (String) newValue;

        // Looks up the display entry for the chosen id and passes it to the task as the label.
        final String newValueEntry = getEntries()[findIndexOfValue(newValueId)].toString();

        settingsTask.applySetting(newValueEntry, oldValueId, newValueId);
        // Returning false stops ListPreference from storing the choice itself.
        return false;
    }
}
