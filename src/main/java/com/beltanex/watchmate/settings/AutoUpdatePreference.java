/*
 * Backs the settings switch that controls whether firmware upgrades may be downloaded
 * automatically. The constructor injects the bus and transponder client, sets the checked state
 * from UpgradeManagerSettings and registers itself as its own change listener. Each toggle writes
 * the new flag back through UpgradeManagerSettings and swaps the summary text between the on and
 * off strings. Bus registration follows the preference lifecycle: it registers when attached to
 * the hierarchy and unregisters when prepared for removal.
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

public class AutoUpdatePreference extends SwitchPreference implements Preference.OnPreferenceChangeListener {

    @Inject
    Bus mBus;

    @Inject
    TransponderClient mTransponderClient;

    public AutoUpdatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection has to run first so that mBus is set before onAttachedToHierarchy registers
        // with it.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        // The starting state comes from UpgradeManagerSettings. settings.xml gives this switch
        // UpgradeManagerSettings' own key, so the value the switch persists is that same flag.
        setChecked(UpgradeManagerSettings.allowsAutoDownload());
        setEnabled(true);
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
        // Unregistering here matches the register call on attach, so the bus keeps no reference to
        // a removed preference.
        mBus.unregister(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        // The cast depends on a SwitchPreference always passing its new state as a Boolean.
        boolean newValue = (boolean)o;
        UpgradeManagerSettings.setAutoDownloadAllowed(newValue);
        updateSummary(newValue);
        // Returning true also lets the switch persist its own checked state and update its
        // display.
        return true;
    }

    private void updateSummary(boolean isAutoUpdate) {
        if(!isAutoUpdate)
            setSummary(getContext().getString(R.string.auto_update_off));
        else
            setSummary(getContext().getString(R.string.auto_update_on));
    }

}
