/*
 * Stateless helpers for comparing two UpdateInfoPackage values. One checks device tag equality;
 * the other orders versions by major, then minor, then build, with results -1, 0 or 1.
 */
package com.beltanex.watchmate.xponder.upgrading;

import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;

public class PackageCompare {

    public static boolean deviceTypesEqual(UpdateInfoPackage fileUpgradeFirmwareData, UpdateInfoPackage upgradeFirmwareData) {
        // equals is called on the first argument's deviceTag, so that tag must not be null.
        return (fileUpgradeFirmwareData.deviceTag.equals(upgradeFirmwareData.deviceTag));
    }

    /**
     * Returns -1 when the first version is older, 0 when equal and 1 when newer. For example,
     * 2.1.5 against 2.3.0 has equal majors, and minor 1 < 3 gives -1.
     */
    public static int compare(UpdateInfoPackage fileUpgradeFirmwareData, UpdateInfoPackage upgradeFirmwareData) {
        int major1 = fileUpgradeFirmwareData.versionMajor;
        int major2 = upgradeFirmwareData.versionMajor;

        if (major1 != major2) {
            return compare(major1, major2);
        }

        int minor1 = fileUpgradeFirmwareData.versionMinor;
        int minor2 = upgradeFirmwareData.versionMinor;
        if (minor1 != minor2) {
            return compare(minor1, minor2);
        }

        return compare(fileUpgradeFirmwareData.versionBuild, upgradeFirmwareData.versionBuild);
    }

    private static int compare(int v1, int v2) {
        // The result is clamped to -1, 0 or 1 rather than being a difference, so it never
        // overflows.
        return v1 < v2 ? -1 : v1 == v2 ? 0 : 1;
    }

}
