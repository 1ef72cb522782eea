package com.beltanex.watchmate.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Dialog preference that, once confirmed, restores the transponder's factory settings. It stays
 * unselectable until a TransponderCapabilities event on the bus reports support.
 */
public class ResetPreference extends DialogPreference implements Preference.OnPreferenceChangeListener {
    private final AbstractSettingsAsyncTask<Void> settingsTask;

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    public ResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must run before the task is built, because the task is handed
        // mTransponderClient here.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        settingsTask = new AbstractSettingsAsyncTask<Void>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient client, Void aVoid) throws Exception {
                client.factoryReset();
            }
        };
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
    public void onTransponderCapabilities(TransponderCapabilities capabilities) {
        setEnabled(capabilities.resetPreferences);
        setSelectable(capabilities.resetPreferences);
        if (!capabilities.resetPreferences) {
            setSummary(String.format(getContext().getString(R.string.unsupported_by_version), capabilities.deviceModel.uiVersion));
        } else {
            setSummary(R.string.pref_reset_summary);
        }
    }

    /**
     * A confirmed dialog arrives here and starts the reset. doSettingsChange ignores its value
     * argument, so nulls are passed.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        settingsTask.applySetting(getSummary(), null, null);
        return true;
    }

    /**
     * Confirmation dialog; its title, message and buttons come from the preference's dialog
     * attributes.
     */
    public static class ResetPreferenceDialogFragment extends PreferenceDialogFragmentCompat {

        public static ResetPreferenceDialogFragment newInstance(String key) {
            ResetPreferenceDialogFragment fragment = new ResetPreferenceDialogFragment();
            Bundle b = new Bundle(1);
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            if (positiveResult) {
                getPreference().callChangeListener(null);
            }
        }
    }
}
