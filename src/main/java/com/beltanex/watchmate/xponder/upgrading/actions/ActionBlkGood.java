/*
 * Reacts to a block good response by pausing 2 ms and sending the next block header, which becomes
 * the reboot message once every block has been sent. Returns false so the transfer goes on.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class ActionBlkGood extends UpgradeAction {
    private final String TAG = "Action";

    public ActionBlkGood(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        Log.d(TAG, "UPGRADE_SEND NEXT BLK: ");
        sleep(2);
        sendBlockHeader(_upgradePublisherContext.writer);
        return false;
    }

}
