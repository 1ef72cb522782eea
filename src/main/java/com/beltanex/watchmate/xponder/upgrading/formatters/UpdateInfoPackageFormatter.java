package com.beltanex.watchmate.xponder.upgrading.formatters;

import com.beltanex.watchmate.io.FileDownloader;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.util.DeviceVersionUtil;

public class UpdateInfoPackageFormatter {

    /**
     * Formats the version of the last downloaded package, or returns null when none is recorded.
     */
    public static String getUpgradeInfo(UpdateInfoPackage updateInfoPackage){

        UpdateInfoPackage lastDownloadPackage = FileDownloader.getLastDownloadInfo();

        if(lastDownloadPackage == null)
            return null;

        return DeviceVersionUtil.formatVersion(lastDownloadPackage.versionMajor, lastDownloadPackage.versionMinor, lastDownloadPackage.versionBuild);

    }
}
