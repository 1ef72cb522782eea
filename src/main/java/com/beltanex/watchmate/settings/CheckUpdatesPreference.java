/*
 * Provides a settings entry that opens a dialog to check for a transponder firmware upgrade and
 * then start downloading it. The entry is enabled only while internet is available: this is
 * checked once through NetworkState at construction and then updated from
 * NetworkStatusChangeEvent. Clicking it shows a MaterialDialog whose action button first starts a
 * TransponderUpgradeRequester check for the last connected device. An UpgradeCheckEvent on the bus
 * then updates the dialog. A download-ready status sets weHaveDownloadUrl, so the next press of
 * the same button starts the download once the storage-permission and Wi-Fi checks pass.
 * downloadCheckDialog is shared state that marks whether the dialog is still open to receive these
 * events.
 */
package com.beltanex.watchmate.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.beltanex.watchmate.R;
import com.beltanex.watchmate.android.NetworkState;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.events.NetworkStatusChangeEvent;
import com.beltanex.watchmate.model.events.UpgradeCheckEvent;
import com.beltanex.watchmate.model.upgrade.UpdateInfoPackage;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeManager;
import com.beltanex.watchmate.xponder.upgrading.TransponderUpgradeRequester;
import com.beltanex.watchmate.xponder.upgrading.UpgradeManagerSettings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class CheckUpdatesPreference extends Preference {
    private static final String TAG = "CheckUpdatesPreference";

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    /**
     * Non-null while the dialog from onClick is open; the dialog's buttons clear it, and
     * onUpgradeCheckEvent ignores events while it is null.
     */
    private MaterialDialog downloadCheckDialog = null;
    /**
     * These three views are looked up in onShow and stay null until the dialog has been shown.
     */
    private ProgressBar checkProgressBar = null;
    private TextView upgradeDescriptionText = null;
    private TextView actionButtonName = null;
    /**
     * Decides whether the action button runs a check or a download; onClick resets it for each new
     * dialog.
     */
    private boolean weHaveDownloadUrl = false;
    private Context _context;

    public CheckUpdatesPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        Injector.INSTANCE.getApplicationComponent().inject(this);

        this._context = context;
        NetworkState netMonitor = new NetworkState(context);
        boolean connectedToInternet = netMonitor.isConnectedToInternet();
        // Enabled and selectable always move together, both here and in
        // onNetworkStatusChangeEvent.
        setEnabled(connectedToInternet);
        setSelectable(connectedToInternet);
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

    @Override
    public void onClick(){
        // Each newly opened dialog starts in check mode, even if a previous dialog had reached the
        // download step.
        weHaveDownloadUrl = false;

        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(_context)
                .customView(R.layout.popup_check_upgrade, false)
                .showListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(final DialogInterface dialog) {
                        // The cast is needed to look up views in the dialog's custom layout.
                        Dialog d = (Dialog) (dialog);

                        View cancelBtn = d.findViewById(R.id.upgradeCancelBtn);
                        View closeBtn = d.findViewById(R.id.upgradeCloseBtn);
                        View actionBtn = d.findViewById(R.id.upgradeActionBtn);

                        checkProgressBar = (ProgressBar) d.findViewById(R.id.checkProgressBar);
                        upgradeDescriptionText = (TextView) d.findViewById(R.id.upgradeCheckDescription);
                        actionButtonName = (TextView) d.findViewById(R.id.upgradeActionText);
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                downloadCheckDialog = null;
                                dialog.dismiss();
                            }
                        });

                        actionBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {

                                // This branch is only reached after a check event has reported
                                // that a download is available.
                                if (weHaveDownloadUrl) {

                                    // When either check fails, the dialog stays open with an
                                    // explanation, so the user can press the button again later.
                                    if (!UpgradeManagerSettings.doWeHaveStoragePermission()) {
                                        upgradeDescriptionText.setText("We don't have permission to store firmware on your mobile device");
                                        return;
                                    }
                                    if (!allowedToDownload()) {
                                        upgradeDescriptionText.setText("You don't have a Wifi connection to download");
                                        return;
                                    }
                                    startDownload();
                                    // Clearing the field before dismissing means later check
                                    // events are not applied to a closed dialog.
                                    downloadCheckDialog = null;
                                    dialog.dismiss();
                                    return;
                                }

                                // Nothing here reads a result back; the dialog changes only when
                                // onUpgradeCheckEvent handles an UpgradeCheckEvent.
                                upgradeDescriptionText.setText("Checking with Northwind Systems...");
                                checkProgressBar.setVisibility(View.VISIBLE);

                                UpdateInfoPackage lastConnectedDevice = UpgradeManagerSettings.getLastConnectedDevice();
                                TransponderUpgradeRequester checkUpgrade = new TransponderUpgradeRequester();
                                checkUpgrade.DetermineUpdatesList(lastConnectedDevice, _context);
                            }
                        });

                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View view) {
                                downloadCheckDialog = null;
                                dialog.dismiss();
                            }
                        });
                    }
                });
        // The field is kept so that onUpgradeCheckEvent can tell that a dialog is open.
        downloadCheckDialog = dialogBuilder.show();
    }

    private void startDownload(){
        TransponderUpgradeManager _manager = new TransponderUpgradeManager();
        _manager.downloadUpgrade();
    }


    /**
     * Downloads are allowed on any connection when the Wi-Fi-only setting is off; otherwise a
     * Wi-Fi connection is required.
     */
    private boolean allowedToDownload(){
        if (!UpgradeManagerSettings.onlyWifiDownload())
            return true;
        NetworkState netMonitor = new NetworkState(_context);
        return netMonitor.areWeOnWifi();
    }

    @Subscribe
    public void onUpgradeCheckEvent(UpgradeCheckEvent event) {
        try {
            // Events that arrive while no dialog is open are dropped.
            if (downloadCheckDialog == null) {
                return;
            }

            if (checkProgressBar != null) {
                checkProgressBar.setVisibility(View.GONE);
            }
            if (upgradeDescriptionText != null){
                upgradeDescriptionText.setText(event.getMessage());
            }
            int status = event.getStatus();
            // statuses that mean an upgrade is available for download
            if (status == UpgradeCheckEvent.STATUS_WE_HAVE_DOWNLOAD_URL || status == UpgradeCheckEvent.STATUS_ALREADY_DOWNLOADED) {
                // The next press of the action button now takes the download branch.
                weHaveDownloadUrl = true;
                actionButtonName.setText("Download");
            }
        }    catch (Exception ex) {
            // Any exception from the dialog views is logged and swallowed, so handling the event
            // does not fail.
            Log.e(TAG,"We are trying to access dialog that's been destroyed",ex);
        }
    }

    @Subscribe
    public void onNetworkStatusChangeEvent(NetworkStatusChangeEvent event){
        Log.d(TAG, "onNetworkStatusChangeEvent_updates setting: " + event.hasConnection());
        // The entry's availability follows the connectivity flag carried by each change event.
        setEnabled(event.hasConnection());
        setSelectable(event.hasConnection());
    }

}
