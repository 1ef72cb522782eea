/*
 * A switch preference tied to one of three GPS options on the transponder, chosen from its key at
 * construction; any other key throws. User toggles go through an asynchronous settings task that
 * calls the matching client setter, and TxStatus events set the check state from the device. After
 * each device write, status reports are ignored for two seconds so the switch is not flipped back
 * before the device reflects the change; mChangeLock guards the timestamp this uses.
 * TransponderCapabilities events enable the switch only when NMEA echo is supported.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.os.SystemClock;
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

public class GpsSetting extends SwitchPreference implements Preference.OnPreferenceChangeListener {

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    /**
     * These are the variant codes; the constructor never leaves variant at its default of 0
     * because it throws on unknown keys.
     */
    private static final int SBAS = 1;
    private static final int SMOOTH = 2;
    private static final int FASTUPDATE = 3;
    /**
     * Guards mLastChangeMillis, which the task writes and onTxStatus reads, possibly on different
     * threads.
     */
    private final Object mChangeLock = new Object();
    /**
     * Uptime in milliseconds when the last device write finished; it stays 0 until the first
     * write.
     */
    private long mLastChangeMillis;
    private int variant;

    private final AbstractSettingsAsyncTask<Boolean> settingsTask;

    public GpsSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);

        settingsTask = new AbstractSettingsAsyncTask<Boolean>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, Boolean value) throws Exception {
                switch (variant) {
                    case SBAS:
                        transponderClient.setGpsSbas(value);
                        break;
                    case SMOOTH:
                        transponderClient.setGpsSmooth(value);
                        break;
                    case FASTUPDATE:
                        transponderClient.setGpsFastUpdate(value);
                        break;
                }
                synchronized (mChangeLock) {
                    // The timestamp is taken after the device call returns, so the quiet period
                    // counts from when the write completes.
                    mLastChangeMillis = SystemClock.uptimeMillis();
                }
            }

            @Override
            protected void rollback(Boolean oldValue) {
                // Restores the previous check state when the task rolls the change back.
                setChecked(oldValue);
            }
        };

        // Keys must match exactly; for example, "gpsSBAS" selects SBAS and "gpssbas" throws.
        if ("gpsSBAS".equals(getKey())) {
            variant = SBAS;
        } else if ("gpsSmooth".equals(getKey())) {
            variant = SMOOTH;
        } else if ("gpsFastUpdate".equals(getKey())) {
            variant = FASTUPDATE;
        } else {
            throw new RuntimeException("Invalid key: " + getKey());
        }
        // The switch starts disabled and unchecked until capabilities and status arrive from the
        // device.
        setEnabled(false);
        setChecked(false);
        setOnPreferenceChangeListener(this);
    }

    protected void setSettingsFromTransponder(TxStatus status) {
        switch (variant) {
            case SBAS:
                setChecked(status.gpsSBAS);
                break;
            case SMOOTH:
                setChecked(status.gpsSmooth);
                break;
            case FASTUPDATE:
                setChecked(status.gpsFastUpdate);
                break;
        }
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
        setEnabled(c.nmeaEcho);
        if (!c.nmeaEcho) {
            setSummary(String.format(getContext().getString(R.string.unsupported_by_version), c.deviceModel.uiVersion));
        } else {
            setSummary("");
        }
    }

    @Subscribe
    public void onTxStatus(TxStatus status) {
        if (status != null && !settingsTask.isOperationInProgress()) {
            synchronized (mChangeLock) {
                // For example, if a write finishes at uptime 10000 ms, a status at 11500 ms is
                // ignored (1500 is not above 2000) and one at 12100 ms is applied.
                if ((SystemClock.uptimeMillis() - mLastChangeMillis) > 2000) {
                    setSettingsFromTransponder(status);
                    updateSummary(isChecked());
                }
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean oldValue = isChecked();
        boolean newChecked = (Boolean) newValue;
        // Picking the same value sends nothing to the device and leaves the summary unchanged.
        if (oldValue != newChecked) {
            settingsTask.applySetting("", oldValue, newChecked);
            updateSummary(newChecked);
        }
        return true;
    }

    /**
     * An empty hook that subclasses can override to set a summary for the checked state.
     */
    protected void updateSummary(boolean enabaled) {
    }
}
