/*
 * Maps the preference key to one of five echo options once, at construction, and uses that choice
 * in both directions. doSettingsChange calls the matching TransponderClient setter, and onTxStatus
 * reads the matching TxStatus flag. A user toggle goes through onPreferenceChange to
 * settingsTask.applySetting, whose rollback puts back the old checked state. Bus events arrive
 * only between onAttachedToHierarchy and onPrepareForRemoval, and TransponderCapabilities events
 * enable or disable the switch.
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

/**
 * Switch for one of the transponder's NMEA 0183 echo options, chosen by the preference key (the
 * TxStatus field it mirrors). Changes go to the device through settingsTask, and TxStatus reports
 * keep the switch in sync.
 */
public class NMEA0183EchoOption extends SwitchPreference implements Preference.OnPreferenceChangeListener {

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    /**
     * Internal codes for the five options. Only their being distinct matters, since they are
     * compared only in the switches below.
     */
    private static final int ECHO_AIS = 1;
    private static final int ECHO_GPS = 2;
    private static final int ECHO_N2K = 3;
    private static final int ECHO_NMEA = 4;
    private static final int ECHO_VDO = 5;

    private final int mVariant;
    private final AbstractSettingsAsyncTask<Boolean> settingsTask;

    public NMEA0183EchoOption(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection runs before the anonymous task is built, so mTransponderClient is already set
        // when it is handed to the task.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        // The key selects the option. Any other key throws at construction, so the layout must
        // use one of these five keys.
        switch (getKey()) {
            case "nmeaEchoAIS":
                mVariant = ECHO_AIS;
                break;
            case "nmeaEchoGPS":
                mVariant = ECHO_GPS;
                break;
            case "nmeaEchoN2K":
                mVariant = ECHO_N2K;
                break;
            case "nmeaEchoNMEA":
                mVariant = ECHO_NMEA;
                break;
            case "nmeaEchoVDO":
                mVariant = ECHO_VDO;
                break;
            default:
                throw new IllegalArgumentException("Invalid key: " + getKey());
        }

        settingsTask = new AbstractSettingsAsyncTask<Boolean>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, Boolean value) throws Exception {
                // There is no default case: mVariant always holds one of the five codes, because
                // the constructor throws on any other key.
                switch (mVariant) {
                    case ECHO_AIS:
                        transponderClient.setNmeaEchoAIS(value);
                        break;
                    case ECHO_GPS:
                        transponderClient.setNmeaEchoGPS(value);
                        break;
                    case ECHO_N2K:
                        transponderClient.setNmeaEchoN2K(value);
                        break;
                    case ECHO_NMEA:
                        transponderClient.setNmeaEchoNMEA(value);
                        break;
                    case ECHO_VDO:
                        transponderClient.setNmeaEchoVDO(value);
                        break;
                }
            }

            @Override
            protected void rollback(Boolean oldValue) {
                // setChecked sets the state directly without calling the change listener, so
                // restoring the old value does not start another device write.
                setChecked(oldValue);
            }
        };

        // Stays disabled until capabilities report NMEA echo support.
        setEnabled(false);
        // The switch listens to itself, so each user toggle passes through onPreferenceChange
        // before its state changes.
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
    public void onTransponderCapabilities(TransponderCapabilities c) {
        // Enables the switch exactly when the device reports echo support. Otherwise the summary
        // is the unsupported-version text filled with the device's UI version.
        setEnabled(c.nmeaEcho);
        if (!c.nmeaEcho) {
            setSummary(String.format(getContext().getString(R.string.unsupported_by_version), c.deviceModel.uiVersion));
        } else {
            setSummary("");
        }
    }

    @Subscribe
    public void onTxStatus(TxStatus status) {
        // A report that arrives during a write could still carry the old value and flip the switch
        // back, so reports are dropped until the task is done. Null reports are dropped too.
        if (status == null || settingsTask.isOperationInProgress()) {
            return;
        }

        // Each instance copies only the flag for its own key: a switch keyed nmeaEchoGPS follows
        // status.nmeaEchoGPS and ignores the other four.
        switch (mVariant) {
            case ECHO_AIS:
                setChecked(status.nmeaEchoAIS);
                break;
            case ECHO_GPS:
                setChecked(status.nmeaEchoGPS);
                break;
            case ECHO_N2K:
                setChecked(status.nmeaEchoN2K);
                break;
            case ECHO_NMEA:
                setChecked(status.nmeaEchoNMEA);
                break;
            case ECHO_VDO:
                setChecked(status.nmeaEchoVDO);
                break;
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean from = isChecked();
        boolean to = (Boolean) newValue;
        // Only a real change starts a device write. isChecked still holds the old state here.
        if (from != to) {
            // The summary argument is empty, and from is passed as the old value, which is the
            // kind of value rollback restores.
            settingsTask.applySetting("", from, to);
        }
        // Returning true lets the switch show the new state at once; rollback can revert it.
        return true;
    }
}
