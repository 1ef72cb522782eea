/*
 * Answers a plain OK by sending the file end message after a 300 ms pause.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;
import com.beltanex.watchmate.xponder.upgrading.formatters.UpgradeNmeaFormatter;

import java.io.BufferedWriter;

public class ActionOK extends UpgradeAction {
    private final String TAG = "Action";

    public ActionOK(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        Log.d(TAG, "UPGRADE_SEND FILE END: ");
        sleep(300);
        sendFileEnd(_upgradePublisherContext.writer);
        return false;
    }

    /**
     * The file end message pairs the file ID parsed from the first file OK with the checksum in
     * the binary info, so both must be set before this runs.
     */
    private void sendFileEnd(BufferedWriter writer) {
        Log.d(TAG, "UPGRADE_SENDING FILE END: " + _upgradePublisherContext._fileID);
        sendMessage(writer,
                UpgradeNmeaFormatter.getFileEndMessage(
                        _upgradePublisherContext._fileID,
                        _upgradePublisherContext._upgradeBinaryInfo.checkSum));
    }

}
