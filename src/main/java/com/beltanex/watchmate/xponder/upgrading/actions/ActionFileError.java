/*
 * Ends the exchange on a file error response by storing a failure completion message and sending
 * the quit message. It returns true and does not pause first.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class ActionFileError extends UpgradeAction {
    private final String TAG = "Action";

    public ActionFileError(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        _upgradePublisherContext._completionMessage =
                "Unable to complete update: File Error during install";
        sendErrorCommand(_upgradePublisherContext.writer);
        return true;
    }

}
