/*
 * Shows an indefinite snackbar asking the user to acknowledge alarms while the alarm state posted
 * on the bus is active, and hides it when alarms stop. onResume and onPause bracket the bus
 * subscription, so events arrive only between them. Changes in the active flag drive show and
 * hide. Tapping the snackbar, or dismissing it by swipe or action, calls acknowledgeAlarms on the
 * notification manager. mSnackbar is read and written only inside synchronized methods.
 */
package com.beltanex.watchmate.ui;

import android.view.View;
import android.widget.Toast;

import com.beltanex.watchmate.R;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.alarm.CrushNotificationManager;
import crush.android.util.SnackBarUtil;
import crush.model.app.AlarmsActive;

class AckAlarmsSnackbarManager extends Snackbar.Callback
        implements View.OnClickListener {
    private final Bus mBus;
    private final CrushNotificationManager mNotificationManager;
    private final View mCoordinator;
    /**
     * Starts as NOT_ACTIVE, so the first event with active true counts as a change and shows the
     * snackbar.
     */
    private AlarmsActive mAlarmsActive = AlarmsActive.NOT_ACTIVE;
    private Snackbar mSnackbar;

    AckAlarmsSnackbarManager(Bus bus,
                             CrushNotificationManager notificationManager,
                             View coordinator) {
        mBus = bus;
        mNotificationManager = notificationManager;
        mCoordinator = coordinator;
    }

    void onResume() {
        mBus.register(this);
    }

    void onPause() {
        mBus.unregister(this);
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void on(final AlarmsActive alarmsActive) {
        // Only a flip of the active flag does anything. Repeated events with the same flag are
        // ignored, including an acknowledgeFailed on a state that is already active.
        if (mAlarmsActive.active != alarmsActive.active) {
            if (alarmsActive.active) {
                if (alarmsActive.acknowledgeFailed) {
                    Toast.makeText(mCoordinator.getContext(), R.string.failed_acknowledge, Toast.LENGTH_SHORT).show();
                }
                showAcknowledgeAlarmsSnackbar();
            } else {
                hideAcknowledgeAlarmsSnackbar();
            }
            mAlarmsActive = alarmsActive;
        }
    }

    @Override
    public synchronized void onDismissed(Snackbar snackbar, int event) {
        // Swiping the snackbar away counts as acknowledging the alarms
        if (event == Snackbar.Callback.DISMISS_EVENT_SWIPE || event == Snackbar.Callback.DISMISS_EVENT_ACTION) {
            mNotificationManager.acknowledgeAlarms();
        }
        // Cleared only when the dismissed snackbar is the current one, so a late dismissal of an
        // older snackbar leaves a newer one in place.
        if (snackbar == mSnackbar) {
            mSnackbar = null;
        }
    }

    @Override
    public synchronized void onClick(View view) {
        if (mSnackbar != null) {
            // A programmatic dismiss reports DISMISS_EVENT_MANUAL, which onDismissed does not
            // treat as acknowledging, so acknowledgement is called explicitly here.
            mSnackbar.dismiss();
            mNotificationManager.acknowledgeAlarms();
        }
    }

    private synchronized void showAcknowledgeAlarmsSnackbar() {
        if (mSnackbar == null) {
            mSnackbar = Snackbar.make(mCoordinator, R.string.ack_all_alarms, Snackbar.LENGTH_INDEFINITE)
                    .setCallback(this);
            mSnackbar.getView().setOnClickListener(this);
            SnackBarUtil.resizeTitleAndText(mSnackbar);
            mSnackbar.show();
        }
    }

    private synchronized void hideAcknowledgeAlarmsSnackbar() {
        if (mSnackbar != null) {
            mSnackbar.dismiss();
            mSnackbar = null;
        }
    }

}
