/*
 * A switch that turns the transponder's external-alarm test on or off. It starts disabled, and a
 * TransponderCapabilities event enables it only when the test is supported. TxStatus events keep
 * its state in line with the reported external alarm. A user toggle goes through a settings task
 * that sends the on or off test code and can roll the switch back.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TestExtAlarmPreference extends SwitchPreference implements Preference.OnPreferenceChangeListener {
    @Inject
    Bus mBus;

    @Inject
    TransponderClient mTransponderClient;

    private final AbstractSettingsAsyncTask<Boolean> settingsTask;

    public TestExtAlarmPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection comes first, since the task below is given mTransponderClient.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        settingsTask = new AbstractSettingsAsyncTask<Boolean>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, Boolean value) throws Exception {
                // The Boolean picks one of the two test constants defined on the client.
                transponderClient.testExternalAlarm(value ? TransponderClient.TEST_EXT_ALARM_ON : TransponderClient.TEST_EXT_ALARM_OFF);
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
        // Ignored while a change is pending so the incoming status does not override the user's
        // toggle. Unlike capabilities, status never enables the switch.
        if (txStatus == null || settingsTask.isOperationInProgress()) {
            return;
        }

        setChecked(txStatus.externalAlarm);
    }

    @Subscribe
    public void onTransponderCapabilities(TransponderCapabilities transponderCapabilities) {
        setEnabled(transponderCapabilities.externalAlarmTest);
        if (!transponderCapabilities.externalAlarmTest) {
            // When the test is unsupported the switch is forced off and the summary names the
            // device's UI version; when it is supported the summary is cleared.
            setChecked(false);
            setSummary(String.format(getContext().getString(R.string.unsupported_by_version), transponderCapabilities.deviceModel.uiVersion));
        } else {
            setSummary("");
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        boolean from = isChecked();
        boolean to = (boolean) o;

        if (from != to) {
            settingsTask.applySetting("", from, to);
        }

        // Returning true makes the switch flip at once, ahead of the transponder's reply.
        return true;
    }
}
