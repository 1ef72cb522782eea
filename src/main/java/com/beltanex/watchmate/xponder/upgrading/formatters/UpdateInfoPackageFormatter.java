package com.beltanex.watchmate.xponder.upgrading.formatters;

import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.util.DeviceVersionUtil;
import com.beltanex.watchmate.xponder.upgrading.PackageCompare;

public class UpdateInfoPackageFormatter {

    /**
     * Formats the version of the last downloaded package, or returns null when none is recorded or
     * it is not newer than the given device's version.
     */
    public static String getUpgradeInfo(UpdateInfoPackage updateInfoPackage){

        UpdateInfoPackage lastDownloadPackage = FileDownloader.getLastDownloadInfo();

        if(lastDownloadPackage == null || PackageCompare.compare(lastDownloadPackage, updateInfoPackage) <= 0)
            return null;

        return DeviceVersionUtil.formatVersion(lastDownloadPackage.versionMajor, lastDownloadPackage.versionMinor, lastDownloadPackage.versionBuild);

    }
}
