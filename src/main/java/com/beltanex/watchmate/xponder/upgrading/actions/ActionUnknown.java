/*
 * Fallback for response types the factory does not map. It only logs and returns false, leaving
 * the shared state and the device link untouched.
 */
package com.beltanex.watchmate.xponder.upgrading.actions;

import android.util.Log;

import com.beltanex.watchmate.model.upgrade.UpgradePublisherContext;

public class ActionUnknown extends UpgradeAction {
    private final String TAG = "ActionUnknown";

    public ActionUnknown(UpgradePublisherContext upgradePublisherContext, String sentence) {
        this._upgradePublisherContext = upgradePublisherContext;
        this._sentence = sentence;
    }

    public boolean execute() {
        Log.d(TAG,"Execute");
        return false;
    }


}
