/*
 * Ends the exchange on a system error response by storing a system error completion message and
 * sending the quit message. It returns true with no pause.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class ActionSystemError extends UpgradeAction {
    private final String TAG = "Action";

    public ActionSystemError(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        _upgradePublisherContext._completionMessage =
                "Unable to complete update: system_error";
        sendErrorCommand(_upgradePublisherContext.writer);
        return true;
    }
}
