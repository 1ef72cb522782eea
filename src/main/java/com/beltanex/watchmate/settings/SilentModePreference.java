/*
 * A switch that shows and changes the transponder's silent mode. It starts disabled; TxStatus
 * events from the bus enable it and set its state and summary. A user toggle is sent to the
 * transponder through a settings task that can roll the switch back. Bus registration follows the
 * preference's attachment to, and removal from, the hierarchy.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

public class SilentModePreference extends SwitchPreference implements Preference.OnPreferenceChangeListener {
    Bus mBus;

    TransponderClient mTransponderClient;

    private final AbstractSettingsAsyncTask<Boolean> settingsTask;
    public SilentModePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run before the task is built, because the task is given mTransponderClient and
        // would otherwise receive null.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        settingsTask = new AbstractSettingsAsyncTask<Boolean>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, Boolean value) throws Exception {
                transponderClient.setSilentMode(value);
            }

            @Override
            protected void rollback(Boolean value) {
                setChecked(value);
            }
        };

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
    public void onTxStatus(TxStatus txStatus) {
        // Updates are skipped while a change is in progress, so an incoming status does not
        // overwrite the value the user just chose.
        if (txStatus == null || settingsTask.isOperationInProgress()) {
            return;
        }

        setEnabled(true);
        setChecked(txStatus.warnSilent);
        updateSummary();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        boolean from = isChecked();
        boolean to = (boolean) o;

        if (from != to) {
            // The key argument is empty, and the task gets the previous and the new state;
            // rollback sets the switch to whatever value it is handed.
            settingsTask.applySetting("", from, to);
            updateSummary(to);
        }

        // Returning true lets the switch take the new state at once, before the transponder
        // answers.
        return true;
    }

    private void updateSummary() {
        updateSummary(isChecked());
    }

    private void updateSummary(boolean silentMode) {
        if (!silentMode) {
            setSummary(getContext().getString(R.string.reporting_position));
        } else {
            setSummary(getContext().getString(R.string.not_reporting_position));
        }
    }
}
