/*
 * Reads and writes boolean, string and long values in SharedPreferences by key, using a
 * preferences object supplied through the application component at construction. Each setter
 * commits at once, and each method falls back to doing nothing or returning a default when no
 * preferences object was injected.
 */
package com.beltanex.watchmate.settings;

import android.content.SharedPreferences;

import com.beltanex.watchmate.main.Injector;

public class SettingsRepository {
    SharedPreferences mSharedPreferences;

    public SettingsRepository() {
        // Injection runs in the constructor, so the preferences field is set before any getter or
        // setter can be called.
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public void setPrefBoolean(String keyId, boolean value) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(keyId, value);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }
    
    public boolean getPrefBoolean(String keyId, boolean defaultValue) {
        if (mSharedPreferences == null) {
            return defaultValue;
        }
        return mSharedPreferences.getBoolean(keyId, defaultValue);
    }

    public void setPrefString(String keyId, String value) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(keyId, value);
        editor.commit();
    }

    public String getPrefString(String keyId) {
        if (mSharedPreferences == null) {
            return null;
        }
        return mSharedPreferences.getString(keyId, null);
    }

    public void setPrefLong(String keyId, long value) {
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putLong(keyId, value);
        editor.commit();
    }

    public long getPrefLong(String keyId) {
        if (mSharedPreferences == null) {
            // A missing key and a stored 0 both come back as 0, so callers cannot tell them apart.
            return 0L;
        }
        return mSharedPreferences.getLong(keyId, 0L);
    }
}
