/*
 * A preference that opens a full-screen dialog with live GPS details, and sets its own title and
 * icon according to whether a position is known. While the dialog is open, the instance is
 * registered on the bus and fills the dialog's text views from GPSModel, GpsStatus and Position
 * events. Dismissing the dialog unregisters it. The model and the status are cached in fields,
 * because accuracy and HDOP are rendered only when both are present. update(Health) is called from
 * outside to switch the title and icon.
 */
package com.beltanex.watchmate.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.preference.Preference;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.GPSModel;
import com.beltanex.watchmate.model.GpsStatus;
import com.beltanex.watchmate.model.Health;
import com.beltanex.watchmate.model.Position;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;

import javax.inject.Inject;

public class GPSDialogPreference extends Preference implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
    /**
     * Non-null from showDialog until onDismiss; it is used to skip updates while no dialog is open
     * and to avoid opening a second one.
     */
    private Dialog mDialog;
    /**
     * The last received model and status are kept here and are not cleared on dismiss.
     */
    private GPSModel mGpsModel;
    private GpsStatus mGpsStatus;
    /**
     * The inflated layout that all event handlers write into.
     */
    private View contentView;

    @Inject
    Bus mBus;
    @Inject
    Formatter mFormatter;

    public GPSDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    public GPSDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Injector.INSTANCE.getApplicationComponent().inject(this);
    }

    @Subscribe
    public void onGpsModel(GPSModel model) {
        mGpsModel = model;
        updateGpsStatus();
    }

    @Subscribe
    public void onGpsStatus(GpsStatus status) {
        mGpsStatus = status;
        updateGpsStatus();
    }

    /**
     * Nothing is drawn until a model and a status have both arrived and the dialog is showing. An
     * event that arrives earlier is cached, but it appears only when a later event triggers
     * another render.
     */
    private void updateGpsStatus() {
        if (mGpsModel == null || mGpsStatus == null) {
            return;
        }
        if (mDialog == null || contentView == null) {
            return;
        }
        if (!mDialog.isShowing()) {
            return; // hasn't been displayed yet
        }

        Context context = mDialog.getContext();

        String fixType;
        // Fix types other than 2D and 3D all show the unknown text.
        switch (mGpsStatus.fixType) {
            case GpsStatus.FIX_TYPE_2D:
                fixType = context.getString(R.string.fix_type_2d);
                break;
            case GpsStatus.FIX_TYPE_3D:
                fixType = context.getString(R.string.fix_type_3d);
                break;
            default:
                fixType = context.getString(R.string.fix_type_unknown);
                break;
        }

        String accuracyStatus = context.getString(R.string.gps_accuracy_unknown);
        if (mGpsModel.accuracyMeters != null) {
            accuracyStatus = String.format(context.getString(R.string.gps_accuracy), mGpsModel.accuracyMeters);
        }
        ((TextView)contentView.findViewById(R.id.accuracy)).setText(accuracyStatus);

        // The fix type is shown only inside the HDOP line, so when HDOP is null the fix type is
        // not shown either.
        String hdopStatus = context.getString(R.string.hdop_unknown);
        if (mGpsModel.HDOP != null) {
            hdopStatus = String.format(context.getString(R.string.fix_type), fixType)
                    + " " + String.format(context.getString(R.string.hdop), mGpsModel.HDOP);
        }
        ((TextView)contentView.findViewById(R.id.hdop)).setText(hdopStatus);
    }

    @Subscribe
    public void onPosition(Position position) {
        // Unlike the model and status handlers, this one caches nothing; a position received while
        // the dialog is closed is simply lost.
        if (mDialog == null || contentView == null) {
            return;
        }
        if (!mDialog.isShowing()) {
            return; // hasn't been displayed yet
        }
        ((TextView)contentView.findViewById(R.id.lattitude)).setText(mFormatter.latitudeString(position.lat.degrees));
        ((TextView)contentView.findViewById(R.id.longitude)).setText(mFormatter.longitudeString(position.lng.degrees));
    }

    @Override
    protected void onClick() {
        if (mDialog != null && mDialog.isShowing()) {
            return; // don't open twice
        }
        // A null state means no saved dialog state is restored.
        Bundle bundle = null;
        showDialog(bundle);
    }

    private void showDialog(Bundle state) {
        Context context = getContext();

        // A new Dialog is created on every open; the guard in onClick ensures that the previous
        // one is no longer showing.
        mDialog = new Dialog(context);
        mDialog.setTitle(R.string.gps_position);

        View contentView = onCreateDialogView();
        this.contentView = contentView;
        if (contentView != null) {
            mDialog.setContentView(contentView);
        }

        if (state != null) {
            mDialog.onRestoreInstanceState(state);
        }
        // The dismiss listener is what clears mDialog and unregisters from the bus, so it must be
        // set before the dialog can be closed.
        mDialog.setOnDismissListener(this);
        mDialog.show();

        // Registration happens after show(), so an event delivered during registration finds the
        // dialog showing instead of being dropped.
        mBus.register(this);

        //set full screen
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window can be null, in which case the dialog keeps its default size.
        Window window = mDialog.getWindow();
        if (window != null) {
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    /**
     * Inflates the content view for the GPS status dialog.
     *
     * @return The content View for the dialog.
     */
    private View onCreateDialogView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(R.layout.gps_status, null);
    }

    /**
     * No buttons are added to the dialog in showDialog, so there is nothing to handle here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * The title and icon reflect only whether a position has been received, e.g. green when
     * health.hasPosition is true and red otherwise.
     */
    void update(Health health) {
        if (health.hasPosition) {
            setTitle(R.string.gps_position_received);
            setIcon(R.drawable.ic_menu_settings_green);
        } else {
            setTitle(R.string.no_gps_position);
            setIcon(R.drawable.ic_menu_settings_red);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the field lets the next click open a new dialog.
        mDialog = null;
        try {
            mBus.unregister(this);
        } catch (IllegalArgumentException e) {
            // ignore exception: we may have already unregistered
        }
    }
}
