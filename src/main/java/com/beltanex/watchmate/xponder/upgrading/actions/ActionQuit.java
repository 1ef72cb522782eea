/*
 * Handles a quit response by recording a generic failure completion message and sending the quit
 * message back. It returns true like the other ending actions.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class ActionQuit extends UpgradeAction {
    private final String TAG = "Action";

    public ActionQuit(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        _upgradePublisherContext._completionMessage = "Unable to complete update";
        sendErrorCommand(_upgradePublisherContext.writer);
        return true;
    }

}
