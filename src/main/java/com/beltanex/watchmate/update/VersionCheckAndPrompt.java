package com.beltanex.watchmate.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.ui.TopActivityIntents;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.util.PackageUtil;
import crush.model.data.device.Device;
import crush.util.Clock;
import crush.util.Version;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Shows an upgrade prompt when a device on the bus reports an old UI version. It registers on the
 * bus in the constructor, so onDestroy must be called to unregister it.
 */
public class VersionCheckAndPrompt {

    private static final Version PREFERRED_MIN_VERSION = new Version("3.02");
    private static final String TAG = "VersionCheck";
    /**
     * This is the quiet period after an answer for the same device and app version: 2 days =
     * 172,800,000 ms.
     */
    static final long LATER_MILLIS = TimeUnit.DAYS.toMillis(2);
    private final Object mAlreadyAskedLock = new Object();
    private final Context mContext;
    private final Clock mClock;
    private final SharedPreferences mSharedPreferences;
    private final Bus mBus;
    private Device mLastDevice;

    public VersionCheckAndPrompt(Context context, Bus bus, Clock clock, SharedPreferences prefs) {
        mContext = context;
        mClock = clock;
        mSharedPreferences = prefs;
        mBus = bus;
        mBus.register(this);
    }

    /**
     * Prompts the user to upgrade the device when its UI version is older than the preferred
     * minimum, unless the user already answered for this device and app version recently.
     */
    @Subscribe
    public void on(Device device) {
        // An incomplete device is skipped without touching mLastDevice, so a later complete event
        // for it is still checked.
        if ((device.model == null) || (device.serial == null) || (device.appVersion == null)) {
            return;
        }

        // Preference key for this device and app version, holding the time of the user's last answer.
        final String devAppKey = "v1:" + device.serial + ":" + PackageUtil.getAppVersion(mContext);

        // Ensure we only avoid doing unneeded work and do not allow multiple thread to get through
        // updating behavior.
        synchronized (mAlreadyAskedLock) {
            // The stored device always passed the null check above, so its serial is non-null
            // here.
            if ((mLastDevice != null) && (mLastDevice.serial.equals(device.serial))) {
                // Only need to run through the logic once until the user kills the app or changes
                // devices.
                return;
            }

            // This is recorded before the time check, so a prompt held back by the quiet period
            // still counts as handled until a different serial arrives.
            mLastDevice = device;

            // Previously asked, but hadn't said that they wanted to upgrade yet.
            final long lastTimeUserWasAsked = mSharedPreferences.getLong(devAppKey, 0);
            // With no stored answer the default 0 makes the gap the whole current time, so the
            // prompt proceeds.
            if ((mClock.getCurrentTimeMillis() - lastTimeUserWasAsked) < LATER_MILLIS) {
                // Don't run prompt logic again. But only allow 2 days between asks!
                return;
            }
        }

        // This runs outside the lock. Any exception from the comparison or from showing the dialog
        // is logged and dropped.
        try {
            if (device.appVersion.isLessThan(PREFERRED_MIN_VERSION)) {
                createDialog(device.model, devAppKey).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse UI version: " + device.model);
        }
    }

    public void onDestroy() {
        mBus.unregister(this);
    }

    private Dialog createDialog(final String modelName, final String devAppKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        String message = mContext.getString(R.string.upgrade_teaser);
        // The teaser string is formatted with the model as its argument.
        builder.setMessage(String.format(Locale.getDefault(), message, modelName))
                .setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(TopActivityIntents.gotoUpgradeSettings(mContext));
                        // Both buttons store the answer time, so either answer holds back the
                        // prompt for LATER_MILLIS.
                        mSharedPreferences.edit().putLong(devAppKey, mClock.getCurrentTimeMillis())
                                .apply();
                    }
                })
                .setNegativeButton(R.string.maybe_later, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mSharedPreferences.edit().putLong(devAppKey, mClock.getCurrentTimeMillis())
                                .apply();
                    }
                });
        return builder.create();
    }
}
