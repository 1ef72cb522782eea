/*
 * Switch in settings that controls whether upgrades download only over Wi-Fi. The constructor
 * injects its fields, loads the switch state from UpgradeManagerSettings and registers itself as
 * its own change listener. Each toggle writes the new value back to UpgradeManagerSettings and
 * refreshes the summary. It registers with the event bus when attached to a preference hierarchy
 * and unregisters when prepared for removal, so those two calls must stay paired.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.upgrading.UpgradeManagerSettings;
import com.squareup.otto.Bus;

import javax.inject.Inject;

public class WifiUpdateOnlyPreference extends SwitchPreference
        implements Preference.OnPreferenceChangeListener {

    @Inject Bus mBus;

    @Inject TransponderClient mTransponderClient;

    public WifiUpdateOnlyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must happen here because onAttachedToHierarchy later uses mBus.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        setChecked(UpgradeManagerSettings.onlyWifiDownload());
        setEnabled(true);
        setOnPreferenceChangeListener(this);
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager pm) {
        super.onAttachedToHierarchy(pm);
        mBus.register(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        mBus.unregister(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean wifiDownloadOnly = (Boolean) newValue;
        UpgradeManagerSettings.setWifiDownloadOnly(wifiDownloadOnly);
        updateSummary(wifiDownloadOnly);
        // Returning true lets the switch take the new checked state.
        return true;
    }

    private void updateSummary(boolean wifiDownloadOnly) {
        if (!wifiDownloadOnly) {
            setSummary(getContext().getString(R.string.only_wifi_download_off));
        } else {
            setSummary(getContext().getString(R.string.only_wifi_download_on));
        }
    }

}
