/*
 * Keeps the last device's signing key in app settings under LAST_DEVICE_SIGNING_KEY. It uses that
 * key to pick the "dev" or "release" firmware stream. Each call opens its own SettingsRepository,
 * so the class holds no state of its own.
 */
package com.beltanex.watchmate.xponder.upgrading;

import com.beltanex.watchmate.settings.SettingsRepository;

public class TransponderKeySettings {

    private static final String STREAM_RELEASE = "release";
    private static final String STREAM_DEV = "dev";
    private static final String SIGNING_KEY_DEV = "039088437563327d528def626ec4bb4bc450cba5";
    private static final String LAST_DEVICE_SIGNING_KEY = "LAST_DEVICE_SIGNING_KEY";

    /**
     * Stores device's key
     */
    public void storeKey(String key) {
        SettingsRepository settingsReop = new SettingsRepository();
        settingsReop.setPrefString(LAST_DEVICE_SIGNING_KEY, key);
    }

    /**
     * Returns last stored device's key
     */
    public String getKey() {
        SettingsRepository settingsRepo = new SettingsRepository();
        return settingsRepo.getPrefString(LAST_DEVICE_SIGNING_KEY);
    }

    /**
     * Return signing stream; DEV or RELEASE stream
     */
    String getDeviceSigningStream() {
        // The key is compared by prefix against SIGNING_KEY_DEV. When no key is stored (null) or
        // the prefix differs, the result is "release".
        final String key = getKey();
        if (key != null && key.startsWith(SIGNING_KEY_DEV)) {
            return STREAM_DEV;
        }

        return STREAM_RELEASE;
    }
}
