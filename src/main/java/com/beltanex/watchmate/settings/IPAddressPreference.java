/*
 * An editable preference that holds the transponder address, with a title showing connection
 * health. init supplies the NMEA watcher and an optional subscription channel, and it must be
 * called before any edit, because onPreferenceChange restarts both of them. After an edit,
 * update(Health) waits for a grace period, so the title stays on "connecting" instead of showing
 * the health of the previous connection.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Health;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.SubscriptionChannel;
import com.beltanex.watchmate.xponder.TransponderNMEAWatcher;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class IPAddressPreference extends EditTextPreference implements Preference.OnPreferenceChangeListener {

    /**
     * The last health state that passed the grace-period check; this is what update() renders.
     */
    private boolean mHealthy;
    /**
     * The elapsedRealtime at the last address change; it is 0 until the first change.
     */
    private long mChangedAtMillis;
    private TransponderNMEAWatcher mTransponderNMEAWatcher;
    private SubscriptionChannel mSubscriptionChannel;

    @Inject
    WatchmateSettings mSettings;

    public IPAddressPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public IPAddressPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public IPAddressPreference(Context context) {
        super(context);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    void init(TransponderNMEAWatcher transponderNMEAWatcher, SubscriptionChannel subscriptionChannel) {
        mTransponderNMEAWatcher = transponderNMEAWatcher;
        mSubscriptionChannel = subscriptionChannel;
        setOnPreferenceChangeListener(this);
    }

    void update(Health health) {
        long elapsedTimeMillis = SystemClock.elapsedRealtime() - mChangedAtMillis;
        // The elapsed time is truncated to whole seconds, e.g. 2900 ms becomes 2, which fails the
        // > 2 test, while 3000 ms becomes 3 and passes.
        int secondsSinceChanged = (int) TimeUnit.MILLISECONDS.toSeconds(elapsedTimeMillis);
        boolean newHealth = health.isConnected;

        // after an address change, wait 2s before showing "connected" and 5s otherwise
        boolean shouldUpdate = false;
        if (newHealth == true && secondsSinceChanged > 2) {
            shouldUpdate = true;
        } else if (secondsSinceChanged > 5) {
            shouldUpdate = true;
        }

        if (shouldUpdate) {
            mHealthy = newHealth;
            update();
        }
    }

    void update() {
        if (mHealthy) {
            setTitle(R.string.transponder_connected);
        } else {
            setTitle(R.string.no_transponder);
        }
        // The summary reads the address from the settings object, not from this preference's own
        // text value.
        setSummary(mSettings.getTransponderAddress());
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Stored before the restart, which connects to the address in the settings; the framework
        // would store it only after this returns.
        persistString((String) newValue);
        // Restarts the grace period that update(Health) checks.
        mChangedAtMillis = SystemClock.elapsedRealtime();
        setTitle(R.string.connecting_to_transponder);
        setSummary(mSettings.getTransponderAddress());
        // The watcher is restarted without a null check, so init must have been called; the
        // subscription channel is optional and is checked.
        mTransponderNMEAWatcher.stop();
        mTransponderNMEAWatcher.start(mSettings);
        mTransponderNMEAWatcher.resume();
        if (mSubscriptionChannel != null) {
            mSubscriptionChannel.stop();
            mSubscriptionChannel.start(mSettings);
            mSubscriptionChannel.resume();
        }
        return true;
    }


}
