/*
 * Sends one block of binary data when the device answers a block header with block OK.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;
import com.beltanex.watchmate.xponder.upgrading.adapters.UpgradeProcessEventAdapter;

public class ActionBlkOK extends UpgradeAction {
    private final String TAG = "Action";

    public ActionBlkOK(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        Log.d(TAG, "UPGRADE_SEND BLK: ");

        // Progress is posted before the block is written, so the event sees the index and
        // transferred count from before this block. sendBlock advances both after the 20 ms pause.
        _upgradePublisherContext._bus.post(
                UpgradeProcessEventAdapter.getCurrentProgressEvent(_upgradePublisherContext));

        sleep(20);
        sendBlock(_upgradePublisherContext.fileInputStream,
                _upgradePublisherContext.binaryWriter);
        return false;
    }

}
