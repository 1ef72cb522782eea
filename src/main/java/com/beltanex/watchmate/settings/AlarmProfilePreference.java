/*
 * List preference that picks the transponder's current collision alarm profile and sends the
 * choice to the device. It starts disabled with a "---" placeholder and fills in from bus events:
 * capabilities decide whether alarms and profile editing are supported, collision profiles supply
 * the current value, and a device change puts the placeholder back. A user choice goes through an
 * AbstractSettingsAsyncTask that writes "profile.current" and restores the old value if the write
 * fails.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.DeviceChange;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.v2.CollisionProfiles;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class AlarmProfilePreference extends ListPreference implements Preference.OnPreferenceChangeListener {

    @Inject
    Bus mBus;

    @Inject
    TransponderClient mTransponderClient;

    private final AbstractSettingsAsyncTask<String> mSettingsTask;
    private TransponderCapabilities mTransponderCapabilities;
    private CollisionProfiles mCollisionProfiles;

    public AlarmProfilePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection has to come before the task is built, because the task receives
        // mTransponderClient.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        mSettingsTask = new AbstractSettingsAsyncTask<String>(context, this, mTransponderClient) {

            @Override
            protected void doSettingsChange(TransponderClient transponderClient, String newValue) throws Exception {
                AlarmProfilePreference.this.mTransponderClient.setPreference("profile.current", newValue);
            }

            @Override
            protected void rollback(String oldValue) {
                // Restores the list's selected value after a failed write; the base task restores
                // the summary itself.
                AlarmProfilePreference.this.setValue(oldValue);
            }
        };

        setSummary("---");
        setEnabled(false);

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
    public void on(DeviceChange deviceChange) {
        // Cached capabilities and profiles are kept, so the next capability or profile event
        // enables the preference again.
        this.setEnabled(false);
        this.setSummary("---");
    }

    @Subscribe
    public void on(TransponderCapabilities c) {
        mTransponderCapabilities = c;
        updateSummary();
    }

    @Subscribe
    public void on(CollisionProfiles c) {
        mCollisionProfiles = c;
        updateSummary();
    }

    private void updateSummary() {
        // Nothing changes here until capabilities arrive; profiles that come first are only
        // cached.
        if (mTransponderCapabilities != null) {
            this.setEnabled(mTransponderCapabilities.alarms);
            if (!mTransponderCapabilities.alarms) {
                setSummary(String.format(getContext().getString(R.string.unsupported_by_version), mTransponderCapabilities.deviceModel.uiVersion));
            } else {
                if (mCollisionProfiles != null) {
                    setEnabled(true);
                    // The profile name is shown lower-cased with a capital first letter, so
                    // "HARBOR" becomes "Harbor", while the list value uses the upper-case form.
                    StringBuilder sb = new StringBuilder(mCollisionProfiles.current.toLowerCase());
                    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
                    setSummary(sb);
                    setValue(mCollisionProfiles.current.toUpperCase());
                } else {
                    setSummary(getContext().getString(R.string.checking_device));
                }
            }
        }

        if (getPreferenceManager() != null) {
            // The sibling "alarm_profiles" preference is enabled from the alarmProfileEdit
            // capability and gets the unsupported message when editing is not available.
            Preference p = getPreferenceManager().findPreference("alarm_profiles");
            if (p != null && mTransponderCapabilities != null) {
                p.setEnabled(mTransponderCapabilities.alarmProfileEdit);

                if (!mTransponderCapabilities.alarmProfileEdit) {
                    p.setSummary(String.format(getContext().getString(R.string.unsupported_by_version), mTransponderCapabilities.deviceModel.uiVersion));
                }
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String oldValue = getValue();
        String newVal = (String) newValue;
        // The summary is the display entry at the position of the new value among the entry
        // values.
        String summary = getEntries()[findIndexOfValue(newVal)].toString();
        mSettingsTask.applySetting(summary, oldValue, newVal);
        // Returning true lets the list store the new value at once; if the write later fails,
        // rollback sets the old value back.
        return true;
    }
}
