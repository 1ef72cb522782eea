/*
 * A preference that stays disabled until a TxStatus arrives on the bus. When clicked, it looks for
 * transponder upgrades: if none are found, it shows an information dialog; otherwise it starts
 * UpgradeActivity. It listens to the bus from being attached to the hierarchy until it is removed.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TxStatus;
import com.beltanex.watchmate.ui.UpgradeActivity;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class InstallUpdatesPreference extends Preference {

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    /**
     * The constructor's context is kept for building the dialog and starting the activity on
     * click.
     */
    private Context _context;

    public InstallUpdatesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
        _context = context;
        setEnabled(false);
        setSelectable(true);
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        mBus.register(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        mBus.unregister(this);
    }

    @Subscribe
    public void onTxStatus(TxStatus status) {
        // A null status disables the preference again, so it is clickable only while the latest
        // status is non-null.
        if (status != null) {
            setEnabled(true);
        } else {
            setEnabled(false);
        }
    }

    @Override
    public void onClick() {
        // A new manager is created on each click, and findUpgrades runs synchronously before any
        // dialog or activity is shown.
        TransponderUpgradeManager upgradeManager = new TransponderUpgradeManager();
        if (!upgradeManager.findUpgrades()) {
            new MaterialDialog.Builder(_context)
                    .title(R.string.upgrade_title)
                    .content(R.string.upgrade_no_download)
                    .positiveText(R.string.ok_got_it)
                    .show();
            return;
        }
        // The activity is started from the stored context rather than from one passed in at click
        // time.
        Intent i = new Intent(_context, UpgradeActivity.class);
        _context.startActivity(i);
    }

}
