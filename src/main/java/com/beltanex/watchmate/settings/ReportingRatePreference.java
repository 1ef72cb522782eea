package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * List of NMEA 2000 reporting rates, in milliseconds, for position or for COG/SOG; the key picks
 * which. The rate is read from TxStatus reports and written to the transmitter.
 */
public class ReportingRatePreference extends ListPreference implements Preference.OnPreferenceChangeListener {

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    private final boolean mPositionRate;
    private final AbstractSettingsAsyncTask<String> settingsTask;

    public ReportingRatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must run before settingsTask is built, because the task is given
        // mTransponderClient.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        // The key picks the rate. Any other key throws, so the layout must use one of these two.
        switch (getKey()) {
            case "n2k_position_rate":
                mPositionRate = true;
                break;
            case "n2k_cog_rate":
                mPositionRate = false;
                break;
            default:
                throw new IllegalArgumentException("Invalid key: " + getKey());
        }

        settingsTask = new AbstractSettingsAsyncTask<String>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient client, String value) throws Exception {
                // The property name must match the rate chosen by the key.
                mTransponderClient.setProperty(mPositionRate ? "TxStatus.n2kPosRate" : "TxStatus.n2kCogRate", value);
            }

            @Override
            protected void rollback(String oldValue) {
                // Puts the list back on the rate held before the failed change.
                setValue(oldValue);
            }
        };

        // Placeholder and unselectable until a TxStatus reports the current rate.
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
    public void onTxStatus(TxStatus txStatus) {
        // Status is ignored while a change is in flight, so a status that predates the change
        // cannot put the old rate back.
        if (txStatus == null || settingsTask.isOperationInProgress()) {
            return;
        }

        // A device without an NMEA 2000 bus reports no n2kBus and keeps the rates unchangeable.
        if (txStatus.n2kStatus == TxStatus.N2K_STATUS_UNSUPPORTED) {
            setEnabled(false);
            setSelectable(false);
            setSummary(getContext().getString(R.string.pref_reporting_rate_unsupported));
            return;
        }

        final int rate = mPositionRate ? txStatus.n2kPosRateMillis : txStatus.n2kCogRateMillis;
        setEnabled(true);
        setSelectable(true);
        setValue(Integer.toString(rate));
        // A reported rate that is not among the entries is shown as its number of milliseconds.
        final CharSequence entry = getEntry();
        setSummary(entry != null ? entry : String.format(getContext().getString(R.string.pref_reporting_rate_millis), rate));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        final String oldValue = getValue();
        final String newRate = (String) newValue;
        // The summary shows the chosen entry at once; the task puts the old one back on failure.
        final String summary = getEntries()[findIndexOfValue(newRate)].toString();
        settingsTask.applySetting(summary, oldValue, newRate);
        // Returning true lets the list store the new rate at once; rollback restores the old one.
        return true;
    }
}
