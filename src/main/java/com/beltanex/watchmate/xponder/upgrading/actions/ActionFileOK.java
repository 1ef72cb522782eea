/*
 * Handles a file OK response in one of two roles, chosen by the shared block index.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import android.util.Log;

import com.beltanex.watchmate.model.events.UpgradeFileCompletedEvent;
import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;
import com.beltanex.watchmate.xponder.upgrading.UpgradeNMEADecoder;

public class ActionFileOK extends UpgradeAction {
    private final String TAG = "Action";

    public ActionFileOK(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        // An index above zero means blocks were already sent, so this OK follows the file end.
        // Zero means it answers the file begin message.
        if (_upgradePublisherContext._index > 0) {
            // For the last file the exchange ends with a success message and a quit message.
            // Otherwise, after 500 ms, a completion event is posted and false is returned.
            if (_upgradePublisherContext._lastFileFlag) {
                _upgradePublisherContext._completionMessage = "Update succeeded";
                sendQuitCommand(_upgradePublisherContext.writer);
                return true;
            } else {
                sleep(500);
                Log.d(TAG, "UPGRADE_SEND h1: ");
                _upgradePublisherContext._bus.post(new UpgradeFileCompletedEvent());
            }
        } else {
            Log.d(TAG, "UPGRADE_SEND BLK HDR: ");
            sleep(300);
            // The file ID must be stored before any header, since the file end and reboot messages
            // carry it.
            parserFileId(_sentence);
            sendBlockHeader(_upgradePublisherContext.writer);
        }
        return false;
    }

    private void parserFileId(String sentence) {
        _upgradePublisherContext._fileID = UpgradeNMEADecoder.getFileIDFromFileOK(sentence);
    }
}
