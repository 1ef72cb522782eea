package com.beltanex.watchmate.util;

import android.os.Environment;

public class ExternalFilesUtil {

    /** Checks if removable external storage is mounted */
    public static boolean hasRemovableExternalStorage() {
        // Both must hold: storage that is mounted but not removable gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable();
    }
}
