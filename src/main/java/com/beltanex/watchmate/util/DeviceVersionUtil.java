/*
 * Joins major, minor and build with dots, so 3, 2, 15 becomes "3.2.15", and returns Version's
 * rendering of that text.
 */
package com.beltanex.watchmate.util;

import crush.util.Version;

public class DeviceVersionUtil {

    public static String formatVersion(int major, int minor, long build) {
        return new Version("" + major + "." + minor + "." + build).toString();
    }

}
