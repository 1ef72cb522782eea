/*
 * Starts a file transfer once the device accepts the upgrade request.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;
import com.beltanex.watchmate.xponder.upgrading.formatters.UpgradeNmeaFormatter;

import java.io.BufferedWriter;

public class ActionUPGDOK extends UpgradeAction {
    private final String TAG = "Action";

    public ActionUPGDOK(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        Log.d(TAG, "UPGRADE_UPGD_OK: ");

        // Resetting both counters makes the next file OK take its first-header branch. It also
        // makes getRemaining start from the full file length.
        _upgradePublisherContext._index = 0;
        _upgradePublisherContext._transfered = 0;

        sleep(500);
        sendFileBegin(_upgradePublisherContext.writer);
        return false;
    }

    private void sendFileBegin(BufferedWriter writer) {
        // The file begin message carries the block count and the file length, so the block size
        // and length must already be in the context.
        sendMessage(writer,
                UpgradeNmeaFormatter.getFileBeginMessage(
                        getNumberBlocks(), _upgradePublisherContext._fileLength));
    }
}
