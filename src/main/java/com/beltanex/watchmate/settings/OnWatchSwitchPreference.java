package com.beltanex.watchmate.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.beltanex.watchmate.main.Injector;
import com.squareup.otto.Bus;

import javax.inject.Inject;

/**
 * Switch for on-watch mode, kept under the key "on_watch" that WatchmateSettings.getOnWatch reads.
 * The application applies it itself when it goes to the background (OnWatchService), so storing
 * the switch is all this preference does.
 */
public class OnWatchSwitchPreference extends SwitchPreference {

    @Inject
    Bus mBus;

    public OnWatchSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fields must be injected here, before onAttachedToHierarchy uses mBus.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        // Paired with the unregister in onPrepareForRemoval so the bus does not keep a removed
        // preference.
        mBus.register(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        mBus.unregister(this);
    }
}
