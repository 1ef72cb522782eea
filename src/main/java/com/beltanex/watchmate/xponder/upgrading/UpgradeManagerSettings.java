/*
 * Static accessors for upgrade preferences, where each call creates a new SettingsRepository to
 * read or write one key. The last connected device is held as JSON text and parsed back into an
 * UpdateInfoPackage. The storage-permission flag lives only in a static field, so it starts false
 * whenever the class is loaded and is never persisted.
 */
package com.beltanex.watchmate.xponder.upgrading;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.settings.SettingsRepository;
import com.beltanex.watchmate.util.DateUtil;
import com.bluelinelabs.logansquare.LoganSquare;

import java.util.Date;

public class UpgradeManagerSettings {
    private static final String SETTINGS_KEY_AUTO_DOWNLOAD = "SETTINGS_KEY_AUTO_DOWNLOAD";
    private static final String SETTINGS_KEY_WIFI_ONLY = "SETTINGS_KEY_WIFI_ONLY";
    private static final String SETTINGS_KEY_LAST_UPGRADE_QUESTION = "SETTINGS_KEY_LAST_UPGRADE_QUESTION";
    private static final String SETTINGS_KEY_LAST_DEVICE = "SETTINGS_KEY_LAST_DEVICE";
    private static final String TAG = "UpgradeManagerSettings";

    private static boolean haveStoragePermission;

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed. Otherwise it returns the
     * parsed package with its stream replaced by the current signing stream, whatever stream was
     * stored.
     */
    public static UpdateInfoPackage getLastConnectedDevice() {
        SettingsRepository settings = new SettingsRepository();
        TransponderKeySettings keySettings = new TransponderKeySettings();
        String lastConnectedDevice = settings.getPrefString(SETTINGS_KEY_LAST_DEVICE);
        String signingStream = keySettings.getDeviceSigningStream();

        if(lastConnectedDevice == null){
            Log.d(TAG, "No stored, last connected device");
            return null;
        }

        try {
            UpdateInfoPackage updateInfoPackage = LoganSquare.parse(lastConnectedDevice, UpdateInfoPackage.class);
            updateInfoPackage.stream = signingStream;
            return updateInfoPackage;
        }catch (Exception e){
            Log.e(TAG,"Unable to parser stored last connect device for upgrading", e);
            return null;
        }
    }

    public static void setWeHaveStoragePermission(boolean haveStoragePermission) {
        UpgradeManagerSettings.haveStoragePermission = haveStoragePermission;
    }

    public static boolean doWeHaveStoragePermission() {
        return haveStoragePermission;
    }

    /**
     * Off unless set; onlyWifiDownload below defaults to on.
     */
    public static boolean allowsAutoDownload() {
        SettingsRepository settings = new SettingsRepository();
        return settings.getPrefBoolean(SETTINGS_KEY_AUTO_DOWNLOAD,false);
    }

    public static boolean onlyWifiDownload() {
        SettingsRepository settings = new SettingsRepository();
        return settings.getPrefBoolean(SETTINGS_KEY_WIFI_ONLY,true);
    }

    public static void setAutoDownloadAllowed(boolean allow) {
        SettingsRepository settings = new SettingsRepository();
        settings.setPrefBoolean(SETTINGS_KEY_AUTO_DOWNLOAD,allow);
    }

    public static void setWifiDownloadOnly(boolean onlyWifi) {
        SettingsRepository settings = new SettingsRepository();
        settings.setPrefBoolean(SETTINGS_KEY_WIFI_ONLY,onlyWifi);
    }

    /**
     * The stored value is the epoch milliseconds written by storeLastUpgradeQuestionDate;
     * DateUtil.wasAWhileAgo decides what counts as a while.
     */
    public static boolean wasLastUpgradeQuestionaWhileAgo() {
        SettingsRepository s  =new SettingsRepository();
        long lastTime = s.getPrefLong(SETTINGS_KEY_LAST_UPGRADE_QUESTION);
        return DateUtil.wasAWhileAgo(lastTime);
    }

    public static void storeLastUpgradeQuestionDate(){
        Date d = new Date();
        SettingsRepository s = new SettingsRepository();
        s.setPrefLong(SETTINGS_KEY_LAST_UPGRADE_QUESTION,d.getTime());
    }

}
