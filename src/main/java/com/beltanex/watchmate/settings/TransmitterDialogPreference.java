/*
 * Shows a dialog with status for two transmitter channels, A and B, plus a VSWR verdict. The entry
 * starts disabled. Each TxStatus event from the bus enables it, stores the status and refreshes
 * the dialog if it is open. showDialog inflates the layout, fills every field with "-", shows it,
 * and then update() overwrites those fields from the stored status. Dismissing clears the dialog
 * references, so later updates do nothing and the next click builds a fresh dialog.
 */
package com.beltanex.watchmate.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TxStatus;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TransmitterDialogPreference extends Preference implements DialogInterface.OnClickListener, DialogInterface.OnDismissListener {
  @Inject Bus mBus;

  /**
   * Latest status from the bus, null until the first event arrives. It is kept so that a dialog
   * opened later can show it at once.
   */
  TxStatus mTxStatus;
  /**
   * Non-null from showDialog until the dialog is dismissed.
   */
  private Dialog mDialog;
  private View mDialogContentView;

  public TransmitterDialogPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    Injector.INSTANCE.getApplicationComponent().inject(this);
    // Disabled until the first TxStatus event, so no dialog opens with no data.
    setEnabled(false);
  }

  public TransmitterDialogPreference(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    Injector.INSTANCE.getApplicationComponent().inject(this);
    setEnabled(false);
  }

  @Override protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
    super.onAttachedToHierarchy(preferenceManager);
    mBus.register(this);
  }

  @Override protected void onPrepareForRemoval() {
    super.onPrepareForRemoval();
    mBus.unregister(this);
  }

  @Subscribe public void on(TxStatus txStatus) {
    if (!isEnabled()) setEnabled(true);
    mTxStatus = txStatus;
    update();
  }

  @Override
  protected void onClick() {
    // A second click while the dialog is open is ignored instead of stacking another dialog.
    if (mDialog != null && mDialog.isShowing()) {
      return;
    }
    showDialog(null);
  }

  protected void showDialog(Bundle state) {
    Context context = getContext();

    mDialog = new Dialog(context);
    mDialog.setTitle(R.string.transmitter_status);
    mDialogContentView = onCreateDialogView();
    // The dashes stay for any channel with no data, because update() only overwrites fields of
    // channels that exist.
    if (mDialogContentView != null) {
      setText(R.id.frequency_a, "-");
      setText(R.id.mode_a, "-");
      setText(R.id.rssi_a, "-");
      setText(R.id.rx_count_a, "-");
      setText(R.id.tx_count_a, "-");
      setText(R.id.frequency_b, "-");
      setText(R.id.mode_b, "-");
      setText(R.id.rssi_b, "-");
      setText(R.id.rx_count_b, "-");
      setText(R.id.tx_count_b, "-");
      setText(R.id.vswr, "-");
      mDialog.setContentView(mDialogContentView);
    }

    // onClick passes null, so no saved dialog state is restored there.
    if (state != null) {
      mDialog.onRestoreInstanceState(state);
    }
    mDialog.setOnDismissListener(this);
    mDialog.show();
    // update() has to run after show(), since it does nothing unless the dialog is showing.
    update();
  }

  protected View onCreateDialogView() {
    return LayoutInflater.from(getContext()).inflate(R.layout.transmitter_status, null);
  }

  private void update() {
    if (mDialog != null && mDialog.isShowing()){
      Context context = getContext();
      TxStatus.ChannelStatus aStatus = getChannelStatus(0);
      TxStatus.ChannelStatus bStatus = getChannelStatus(1);
      if (aStatus != null) {
        // Three decimals in the default locale, for example 161.975 becomes "161.975".
        setText(R.id.frequency_a, String.format("%.3f", aStatus.frequency));
        setText(R.id.mode_a, getModeString(context, aStatus));
        setText(R.id.rssi_a, Integer.toString(aStatus.rssi));
        setText(R.id.rx_count_a, Integer.toString(aStatus.rxCount));
        setText(R.id.tx_count_a, Integer.toString(aStatus.txCount));
      }
      if (bStatus != null) {
        setText(R.id.frequency_b, String.format("%.3f", bStatus.frequency));
        setText(R.id.mode_b, getModeString(context, bStatus));
        setText(R.id.rssi_b, Integer.toString(bStatus.rssi));
        setText(R.id.rx_count_b, Integer.toString(bStatus.rxCount));
        setText(R.id.tx_count_b, Integer.toString(bStatus.txCount));
      }
      final TextView vswr = (TextView) mDialogContentView.findViewById(R.id.vswr);
      Resources resources = mDialogContentView.getResources();
      if (mTxStatus != null) {
        // The silent or position-report warnings, or a value of 11, give grey vswr11 text.
        // Otherwise values up to 3 are good (green), 4 to 7 are ok (grey) and above 7 are high
        // (danger colour); 5, for example, shows vswrOk in grey. With no status yet the field
        // keeps its dash.
        if (mTxStatus.warnSilent || mTxStatus.warnPosReportSent || mTxStatus.valueVSWR == 11) {
          vswr.setTextColor(resources.getColor(R.color.light_grey_text));
          vswr.setText(getContext().getString(R.string.vswr11));
        } else {
          if (mTxStatus.valueVSWR <= 3) {
            vswr.setTextColor(resources.getColor(android.R.color.holo_green_light));
            vswr.setText(getContext().getString(R.string.vswrGood));
          } else {
            if (mTxStatus.valueVSWR <= 7) {
              vswr.setTextColor(resources.getColor(R.color.light_grey_text));
              vswr.setText(getContext().getString(R.string.vswrOk));
            } else {
              vswr.setTextColor(resources.getColor(R.color.target_color_danger));
              vswr.setText(getContext().getString(R.string.vswrHigh));
            }
          }
        }
      }
    }
  }

  private String getModeString(Context context, TxStatus.ChannelStatus aStatus) {
    // Any mode other than the three known ones shows as none.
    switch (aStatus.mode) {
      case TxStatus.CHANNEL_MODE_RX:
        return context.getString(R.string.channel_mode_rx);
      case TxStatus.CHANNEL_MODE_RX_TX:
        return context.getString(R.string.channel_mode_rx_tx);
      case TxStatus.CHANNEL_MODE_DSC:
        return context.getString(R.string.channel_mode_dsc);
      default:
        return context.getString(R.string.channel_mode_none);
    }
  }

  private void setText(int id, String text) {
    ((TextView)mDialogContentView.findViewById(id)).setText(text);
  }

  /**
   * Returns null when there is no status yet or the list is too short; a one-channel list gives
   * null for index 1.
   */
  private TxStatus.ChannelStatus getChannelStatus(int index){
    if (mTxStatus != null && mTxStatus.channels.size() > index) {
      return mTxStatus.channels.get(index);
    }
    return null;
  }

  /**
   * No buttons are added to this dialog here, so clicks need no handling.
   */
  public void onClick(DialogInterface dialog, int which) {}

  /**
   * Clearing both references turns update() into a no-op and lets onClick build a new dialog.
   */
  public void onDismiss(DialogInterface dialog) {
    mDialog = null;
    mDialogContentView = null;
  }
}
