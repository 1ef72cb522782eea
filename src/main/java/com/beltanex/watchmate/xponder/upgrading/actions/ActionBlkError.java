/*
 * Handles a block error response. After a 2 ms pause it records a block error completion message
 * and sends the quit message, then returns true like the other ending actions.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class ActionBlkError extends UpgradeAction {
    private final String TAG = "Action";

    public ActionBlkError(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        sleep(2);
        _upgradePublisherContext._completionMessage = "Unable to complete update: block_error";
        sendErrorCommand(_upgradePublisherContext.writer);
        return true;
    }

}
