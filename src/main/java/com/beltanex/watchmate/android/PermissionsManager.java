/*
 * Handles the external-storage runtime permission: checking whether it is held, requesting it, and
 * reading the permission and result arrays of a request response. On API level 22 and lower, which
 * has no runtime permissions, the check always passes and no request is made. Both read and write
 * are requested, but only the write permission decides the outcome.
 */
package com.beltanex.watchmate.android;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionsManager {

    private static final String PERMISSION_STORAGE_READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String PERMISSION_STORAGE_WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static boolean haveStorageAccessAlready(Context context) {
        if (Build.VERSION.SDK_INT <= 22) {
            return true;
        }
        return context.checkSelfPermission(PERMISSION_STORAGE_WRITE) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestStorageAccessPermission(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT <= 22) {
            return;
        }
        activity.requestPermissions(new String[] {PERMISSION_STORAGE_READ, PERMISSION_STORAGE_WRITE},
                requestCode);
    }

    public static boolean isStorageAccessGrantedInPermissions(
            String[] permissions, int[] grantResults) {
        return permissions != null && isPermissionGranted(permissions, grantResults,
                PERMISSION_STORAGE_WRITE);
    }

    /**
     * Uses the first entry that matches permissionName and requires grantResults to line up index
     * by index with permissions. A name that is absent gives false.
     */
    private static boolean isPermissionGranted(String[] permissions, int[] grantResults,
                                              String permissionName) {
        if (permissions == null) {
            return false;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(permissionName)) {
                return grantResults[i] != PackageManager.PERMISSION_DENIED;
            }
        }
        return false;
    }
}
