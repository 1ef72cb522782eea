package com.beltanex.watchmate.settings;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Health;
import com.beltanex.watchmate.model.NMEAModel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.SubscriptionChannel;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.TransponderNMEAWatcher;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * The settings screen, inflated from R.xml.settings over the "settings" preferences file. It
 * hands connection health to the status rows and opens the dialogs of the package's dialog
 * preferences.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    private static final String DIALOG_FRAGMENT_TAG = "androidx.preference.PreferenceFragment.DIALOG";

    static final String KEY_TRANSPONDER_ADDRESS = "xponder_addr";
    static final String KEY_GPS_STATUS = "gps_status";
    static final String KEY_WIFI_STATUS = "wifi_status";
    static final String KEY_CHECK_UPDATES = "check_updates";

    @Inject
    Bus mBus;
    @Inject
    NMEAModel mNMEAModel;
    @Inject
    TransponderNMEAWatcher mTransponderNMEAWatcher;
    @Inject
    SubscriptionChannel mSubscriptionChannel;
    @Inject
    TransponderClient mTransponderClient;

    private IPAddressPreference mAddressPreference;
    private GPSDialogPreference mGpsPreference;
    private WifiPreference mWifiPreference;

    public SettingsFragment() {
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The file every reader of these settings uses; it must be chosen before inflation, which
        // reads the stored values.
        getPreferenceManager().setSharedPreferencesName(WatchmateSettings.NAME);
        setPreferencesFromResource(R.xml.settings, rootKey);

        mAddressPreference = findPreference(KEY_TRANSPONDER_ADDRESS);
        mGpsPreference = findPreference(KEY_GPS_STATUS);
        mWifiPreference = findPreference(KEY_WIFI_STATUS);

        // Without this the address field has no change listener, so an edit would not reconnect.
        mAddressPreference.init(mTransponderNMEAWatcher, mSubscriptionChannel);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers the latest Health at once; after that it comes every second.
        mBus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        mBus.unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal is what runs each preference's onPrepareForRemoval, which takes it off the bus.
        PreferenceScreen screen = getPreferenceScreen();
        if (screen != null) {
            removePreferences(screen);
        }
    }

    /**
     * PreferenceGroup.removeAll prepares only its direct children for removal, so the groups
     * inside are emptied first.
     */
    private static void removePreferences(PreferenceGroup group) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof PreferenceGroup) {
                removePreferences((PreferenceGroup) preference);
            }
        }
        group.removeAll();
    }

    @Subscribe
    public void on(Health health) {
        mAddressPreference.update(health);
        mGpsPreference.update(health);
        mWifiPreference.update(health);
    }

    /**
     * Brings the firmware update entries into view; TopActivity calls it for the upgrade intent.
     */
    public void openForUpgrade() {
        scrollToPreference(KEY_CHECK_UPDATES);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // One dialog at a time, as the framework does for its own dialogs.
        if (getParentFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }

        final String key = preference.getKey();
        final DialogFragment dialogFragment;
        // NumberPickerPreference is a ListPreference, so it must be matched before the framework's
        // list dialog is chosen by super.
        if (preference instanceof EditTextPreference) {
            dialogFragment = EditTextPreferenceDialog.newInstance(key);
        } else if (preference instanceof NumberPickerPreference) {
            dialogFragment = NumberPickerPreference.NumberPickerPreferenceDialogFragment.newInstance(key);
        } else if (preference instanceof SimulationPreference) {
            dialogFragment = SimulationPreference.SimulationPreferenceDialogFragment.newInstance(key);
        } else if (preference instanceof TouchCalibrationPreference) {
            dialogFragment = TouchCalibrationPreference.PreferenceDialogFragment.newInstance(key);
        } else if (preference instanceof ResetPreference) {
            dialogFragment = ResetPreference.ResetPreferenceDialogFragment.newInstance(key);
        } else if (preference instanceof CollisionProfileDialogPreference) {
            dialogFragment = CollisionProfileDialogPreference.CollisionProfileDialogFragment.newInstance(key);
        } else {
            super.onDisplayPreferenceDialog(preference);
            return;
        }

        // The dialog finds its preference again through the target fragment.
        dialogFragment.setTargetFragment(this, 0);
        dialogFragment.show(getParentFragmentManager(), DIALOG_FRAGMENT_TAG);
    }
}
