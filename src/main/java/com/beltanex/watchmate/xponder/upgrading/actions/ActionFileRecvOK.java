/*
 * Marks the device as unpacking once it confirms it received the file, and posts a received event.
 * Nothing is written to the device and false is returned.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import com.beltanex.watchmate.model.events.UpgradeFileReceivedEvent;
import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class ActionFileRecvOK extends UpgradeAction {
    private final String TAG = "Action";

    public ActionFileRecvOK(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        _upgradePublisherContext._inUnpacking = true;
        _upgradePublisherContext._bus.post(new UpgradeFileReceivedEvent());
        return false;
    }
}
