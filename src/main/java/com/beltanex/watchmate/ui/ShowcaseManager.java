/*
 * Shows a one-time introductory dialog for a given string resource id and records in settings that
 * it has been seen. The flag key is the prefix plus the resource id. The flag is written from the
 * show listener, so it is set only once the dialog actually appears, and a dialog that never shows
 * is offered again on the next call.
 */
package com.beltanex.watchmate.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltanex.watchmate.R;
import com.beltanex.watchmate.settings.SettingsRepository;

public class ShowcaseManager {


    /**
     * Key prefix; for resource id 123 the stored flag key is SHOWCASE_123.
     */
    private static final String SHOWCASE_SHOWN_BASE = "SHOWCASE_";

    public static void show(final Activity activity, final int stringResource) {
        final SettingsRepository settingsRepository = new SettingsRepository();

        if (settingsRepository.getPrefBoolean(SHOWCASE_SHOWN_BASE + stringResource, false)) {
            return;
        }

        if (activity.getResources().getString(stringResource) == null) {
            return;
        }

        new MaterialDialog.Builder(activity)
                .customView(R.layout.showcase_target_cpa_indicator, false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        settingsRepository.setPrefBoolean(SHOWCASE_SHOWN_BASE + stringResource, true);
                    }
                })
                .show();
    }
}
