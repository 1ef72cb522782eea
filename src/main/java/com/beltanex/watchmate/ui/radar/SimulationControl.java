/*
 * Asks the user, through a three-button dialog, whether to stop or restart the simulation
 * described by the given Simulation, and carries out the choice on the transponder. The same
 * object builds the dialog and listens to its buttons, so show runs first and onClick then
 * receives the pressed button. The transponder call runs on an AsyncTask worker thread, and only
 * the failure toast comes back to the UI thread.
 */
package com.beltanex.watchmate.ui.radar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.model.Simulation;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;

import crush.model.app.DeviceReset;

/**
 * Shows a dialog asking if the user wants to stop or restart a running simulation.
 */

class SimulationControl implements DialogInterface.OnClickListener {

  private static final String TAG = "SimulationControl";
  private final Context mContext;
  private final Bus mBus;
  private final Simulation mSimulation;
  private final TransponderClient mTransponderClient;

  SimulationControl(Context context, Bus bus, Simulation simluation,
                    TransponderClient transponderClient)
  {
    mContext = context;
    mBus = bus;
    mSimulation = simluation;
    mTransponderClient = transponderClient;
  }

  /**
   * With no simulation there is no name for the message, so no dialog appears.
   */
  void show() {
    if (mSimulation == null)
      return;

    new AlertDialog.Builder(mContext)
        .setTitle(R.string.simulation)
        .setMessage(mContext.getString(R.string.simulation_running, mSimulation.simluationName))
        .setPositiveButton("Stop", this)
        .setNeutralButton("Restart", this)
        .setNegativeButton("Cancel", this)
        .create()
        .show();
  }

  @Override
  public void onClick(DialogInterface dialogInterface, final int which) {
    // Cancel does nothing; Stop and Restart both start the background work.
    if (which == DialogInterface.BUTTON_NEGATIVE || (mSimulation == null))
      return;

    new AsyncTask<Void, Void, Boolean>() {

      @Override
      protected Boolean doInBackground(Void... params) {
        try {
          switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              mTransponderClient.runSimulation("stop");
              break;
            // Restart reloads the simulation from its file and then posts a DeviceReset event on
            // the bus. The post happens only if runSimulation returned without throwing.
            case DialogInterface.BUTTON_NEUTRAL:
              mTransponderClient.runSimulation(mSimulation.simluationFile);
              mBus.post(new DeviceReset());
              break;
          }
          return true;
        } catch (Exception ex) {
          Log.w(TAG, "Failed to set preference", ex);
          return false;
        }
      }

      @Override
      protected void onPostExecute(Boolean success) {
        if (!success) {
          Toast.makeText(mContext, R.string.settings_change_failed, Toast.LENGTH_SHORT).show();
        }
      }
    }.execute();
  }

}
