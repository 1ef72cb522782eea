/*
 * A picker preference for the transponder's external switch function. It shows the value the
 * device reports and sends the user's choices back to it. Bus events drive it: TxStatus sets the
 * stored value and summary, and TransponderCapabilities enables or disables it. A user change goes
 * through an asynchronous settings task, which sets the device property and then persists the
 * chosen string. It listens to the bus only between being attached to the hierarchy and being
 * removed.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ExternalSwitchPreference extends NumberPickerPreference
        implements Preference.OnPreferenceChangeListener {

    private static final String TAG = "ExternalSwitchPref";

    @Inject
    Bus mBus;

    @Inject
    TransponderClient mTransponderClient;

    private final AbstractSettingsAsyncTask<String> settingsTask;

    public ExternalSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must come before the task is built, because the task captures
        // mTransponderClient.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        settingsTask = new AbstractSettingsAsyncTask<String>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient client, String value) throws Exception {
                mTransponderClient.setProperty("TxStatus.extSwitchFunc", value);
            }

            @Override
            protected void commit(String o) {
                persistString(o);
            }
        };

        // Until the first valid status arrives, the preference shows a placeholder and cannot be
        // selected.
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
    public void onTxStatus(TxStatus status) {
        // Status reports are ignored while a write is in progress, so an older device value does
        // not overwrite the user's pending choice.
        if (status != null && status.externalSwitchFunction != TxStatus.EXTERNAL_SWITCH_FUNCTION_INVALID && !settingsTask.isOperationInProgress()) {
            setSelectable(true);
            persistString(Integer.toString(status.externalSwitchFunction));
            // The reported number is turned into its string form, so a reported 2 is looked up as
            // "2" in the entry values to pick the label for the summary.
            int index = findIndexOfValue(Integer.toString(status.externalSwitchFunction));
            setSummary(getEntries()[index]);
        }
    }

    @Subscribe
    public void onTransponderCapabilities(TransponderCapabilities c) {
        setEnabled(c.externalSwitchFunction);
        if (!c.externalSwitchFunction) {
            setSummary(String.format(getContext().getString(R.string.unsupported_by_version), c.deviceModel.uiVersion));
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String oldValue = getValue();
        String newEntryValue = (String) newValue;
        int newSelected = findIndexOfValue(newEntryValue);
        String newEntry = getEntries()[newSelected].toString();
        // The task receives the label of the chosen entry, the current value and the new value;
        // the device write and persisting the value happen inside the task.
        settingsTask.applySetting(newEntry, oldValue, newEntryValue);
        return true;
    }
}
