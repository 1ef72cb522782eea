/*
 * Builds the intents that open TopActivity on a given page or target and reads the target number
 * back out. Each intent sets one action, which processIntent in TopActivity switches on.
 */
package com.beltanex.watchmate.ui;

import android.content.Context;
import android.content.Intent;

public class TopActivityIntents {

    private static final String MMSI_EXTRA = "mmsi_extra";
    static final String ACTION_SHOW_TARGETS = "show_targets";
    static final String ACTION_SHOW_TARGET = "show_target";
    static final String ACTION_SHOW_ANCHORWATCH = "show_anchor_watch";
    static final String ACTION_GOTO_UPGRADE_SETTINGS = "upgrade";

    public static Intent showTarget(Context context, int mmsi) {
        return newTopActivityIntent(context)
                .setAction(ACTION_SHOW_TARGET)
                .putExtra(MMSI_EXTRA, mmsi);
    }

    public static Intent showTargets(Context context) {
        return newTopActivityIntent(context)
                .setAction(ACTION_SHOW_TARGETS);
    }

    public static Intent showAnchorWatch(Context context) {
        return newTopActivityIntent(context)
                .setAction(ACTION_SHOW_ANCHORWATCH);
    }

    public static Intent gotoUpgradeSettings(Context context) {
        return newTopActivityIntent(context)
                .setAction(ACTION_GOTO_UPGRADE_SETTINGS);
    }

    public static Integer mmsiFrom(Intent intent) {
        int mmsi = intent.getIntExtra(MMSI_EXTRA, 0);
        // An absent extra and an explicit 0 both give null, so 0 cannot name a target.
        return mmsi == 0 ? null : mmsi;
    }

    private static Intent newTopActivityIntent(Context context) {
        // NEW_TASK allows starting from a non-activity context, and SINGLE_TOP delivers to a
        // running top instance through onNewIntent.
        return new Intent(context, TopActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }
}
