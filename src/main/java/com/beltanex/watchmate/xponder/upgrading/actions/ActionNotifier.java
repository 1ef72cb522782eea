/*
 * Turns a notifier sentence into a progress update. It counts notifiers, stores the decoded
 * notifier text as the current process message, and posts a progress event built from the shared
 * context.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;
import com.beltanex.watchmate.xponder.upgrading.UpgradeNMEADecoder;
import com.beltanex.watchmate.xponder.upgrading.adapters.UpgradeProcessEventAdapter;

public class ActionNotifier extends UpgradeAction {
    private final String TAG = "Action";

    public ActionNotifier(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    /**
     * Always returns false, because a notifier never ends the exchange.
     */
    public boolean execute() {
        _upgradePublisherContext._notifierCount += 1;
        processNotifier(_sentence);
        return false;
    }

    private void processNotifier(String sentence) {
        _upgradePublisherContext._currentProcessMessage = UpgradeNMEADecoder.getNotifierString(sentence);
        _upgradePublisherContext._bus.post(
                UpgradeProcessEventAdapter.getCurrentProgressEvent(_upgradePublisherContext));
    }

}
