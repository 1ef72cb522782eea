/*
 * Bundles an index, the binary's info and a folder path in public mutable fields for a listener to
 * read.
 */
package com.beltanex.watchmate.model.events;

import com.beltanex.watchmate.model.upgrade.UpgradeBinaryInfo;

public class StartUpgradeEvent {
    public int index;
    public UpgradeBinaryInfo upgradeInfo;
    public String folder;

    public StartUpgradeEvent(int index, UpgradeBinaryInfo upgradeInfo, String folder) {
        this.index = index;
        this.upgradeInfo = upgradeInfo;
        this.folder = folder;
    }
}
