/*
 * Settings row that shows whether Wi-Fi is on and opens the system Wi-Fi settings when tapped.
 * update sets the title, summary and icon from a Health snapshot, and onClick starts the settings
 * intent through the context kept at construction.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.Health;

public class WifiPreference extends Preference {
    /**
     * Holds the context passed to whichever constructor ran; onClick starts the settings activity
     * from it.
     */
    private final Context mApplicationContext;

    public WifiPreference(Context context) {
        super(context);
        mApplicationContext = context;
    }

    public WifiPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mApplicationContext = context;
    }

    public WifiPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mApplicationContext = context;
    }

    void update(Health health) {
        setTitle(R.string.wifi_connection);
        if (health.wifiOn) {
            // A null summary clears the earlier tap-for-settings hint once Wi-Fi comes back on.
            setSummary(null);
            setIcon(R.drawable.ic_menu_settings_green);
        } else {
            setSummary(R.string.tap_for_wifi_settings);
            setIcon(R.drawable.ic_menu_settings_red);
        }
    }

    @Override
    public void onClick() {
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        mApplicationContext.startActivity(intent);
    }
}
