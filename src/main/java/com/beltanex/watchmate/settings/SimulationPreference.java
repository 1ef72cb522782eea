/*
 * A dialog preference that lists the simulation files the transponder reports and starts or stops
 * one of them. The preference holds the bus, the client and a settings task, and stays
 * unselectable until a TransponderCapabilities event reports simulation support. Its nested dialog
 * fragment fetches the list in the background and fills a number picker with the names minus their
 * extensions, preselecting the running simulation. On Start or Stop it hands the chosen file name,
 * or "stop", to the preference's settings task, whose commit step stores that name as the
 * preference's string value.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Sims;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.io.IOException;

public class SimulationPreference extends DialogPreference {
    private static final String TAG = "SimulationPreference";

    /**
     * Package-visible so the nested dialog fragment can apply a choice through it.
     */
    final AbstractSettingsAsyncTask<String> settingsTask;

    Bus mBus;

    TransponderClient mTransponderClient;

    public SimulationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection must come first, because the task's constructor receives mTransponderClient.
        Injector.INSTANCE.getApplicationComponent().inject(this);
        settingsTask = new AbstractSettingsAsyncTask<String>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, String sim) throws Exception {
                mTransponderClient.runSimulation(sim);
            }

            @Override
            protected void commit(String sim) {
                persistString(sim);
            }
        };

        // Until capabilities arrive the row cannot be tapped, so the dialog cannot open.
        setSelectable(false);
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
    public void onTransponderCapabilities(TransponderCapabilities transponderCapabilities) {
        // Enabled and selectable follow the same flag. The summary is only replaced when
        // simulation is unsupported, and is left as it is when support returns.
        setEnabled(transponderCapabilities.simulation);
        setSelectable(transponderCapabilities.simulation);
        if (!transponderCapabilities.simulation) {
            setSummary(String.format(getContext().getString(R.string.unsupported_by_version), transponderCapabilities.deviceModel.uiVersion));
        }
    }

    public static class SimulationPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
        private NumberPicker mNumberPicker;
        /**
         * Starts empty, so onClick finds no entry until the list has loaded.
         */
        private String simulationsFiles[] = {};
        private SimulationPreference mPreference;

        /**
         * Puts the preference key in the arguments, where the base fragment's getPreference uses
         * it to find this preference.
         */
        public static SimulationPreferenceDialogFragment newInstance(String key) {
            SimulationPreferenceDialogFragment fragment = new SimulationPreferenceDialogFragment();
            Bundle b = new Bundle(1);
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
            super.onPrepareDialogBuilder(builder);
            // Both buttons use this fragment as their listener, so their clicks arrive in onClick
            // below.
            builder.setPositiveButton(R.string.simulation_start, this);
            builder.setNegativeButton(R.string.simulation_stop, this);
        }

        @Override
        protected View onCreateDialogView(Context context) {
            mPreference = (SimulationPreference) getPreference();
            final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.simulations_dialog, null);

            mNumberPicker = (NumberPicker) v.findViewById(R.id.number_picker);
            // A single placeholder entry is shown while the list loads.
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(0);
            mNumberPicker.setDisplayedValues(new String[]{getContext().getString(R.string.loading_simulations)});
            mNumberPicker.setValue(0);

            new AsyncTask<Void, Void, Sims>() {
                @Override
                protected Sims doInBackground(Void... voids) {
                    try {
                        // Runs off the main thread; an IOException is logged and becomes null,
                        // which onPostExecute treats as a failure.
                        return mPreference.mTransponderClient.getSims();
                    } catch (IOException e) {
                        Log.e(TAG, "Failure to enumerate simulation files", e);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Sims sims) {
                    AlertDialog dialog = (AlertDialog) getDialog();
                    if (dialog == null) {
                        // If user canceled quick enough we no longer have a dialog
                        return;
                    }
                    // A null result and an empty list both count as errors: a toast is shown and
                    // the dialog is cancelled.
                    boolean error = true;
                    if (sims != null && sims.simFiles.size() > 0) {
                        String[] names;
                        simulationsFiles = sims.simFiles.toArray(new String[sims.simFiles.size()]);
                        names = new String[simulationsFiles.length];
                        int selectedSim = -1;
                        for (int i = 0; i < simulationsFiles.length; i++) {
                            names[i] = removeExtension(simulationsFiles[i]);
                            if (simulationsFiles[i].equals(sims.runningSim)) {
                                selectedSim = i;
                            }
                        }
                        mNumberPicker.setValue(0);
                        mNumberPicker.setDisplayedValues(names);
                        mNumberPicker.setMinValue(0);
                        mNumberPicker.setMaxValue(names.length - 1);
                        mNumberPicker.setWrapSelectorWheel(false);
                        // setting value before modifying max does not change value
                        mNumberPicker.setValue(1);
                        mNumberPicker.setValue(0);

                        // With no match the first file stays selected. For example, files a.sim
                        // and b.sim with b.sim running give names a and b, and selectedSim is 1.
                        if (selectedSim >= 0) {
                            mNumberPicker.setValue(selectedSim);
                        }

                        error = false;

                        // Stop is only usable when some simulation is running.
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(sims.runningSim != null);
                    }

                    if (error) {
                        Toast.makeText(getContext(), R.string.get_simulations_failed, Toast.LENGTH_SHORT).show();
                        getDialog().cancel();
                    }
                }
            }.execute();
            // The picker's own text field would otherwise take focus and open the keyboard.
            SettingsUtil.supressDialogKeyboard(mNumberPicker);

            return v;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {}

        @Override
        public void onClick(DialogInterface dialog, int which) {
            super.onClick(dialog, which);
            String sim = null;
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    // While the list is still loading the array is empty, so index 0 is out of
                    // range, sim stays null and nothing is sent.
                    int index = mNumberPicker.getValue();
                    try {
                        sim = simulationsFiles[index];
                    } catch (ArrayIndexOutOfBoundsException e) {
                        // no simulation selected
                    }
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    // The literal "stop" is sent in place of a file name.
                    sim = "stop";
                    break;
            }

            if (sim != null) {
                // The old value is passed as empty. When the task calls commit, it persists sim,
                // "stop" included.
                mPreference.settingsTask.applySetting("", "", sim);
            }
        }

        /**
         * Strips the extension from a file name.
         *
         * @param in file name
         * @return String with extensions removed
         */
        private String removeExtension(String in) {
            // Cuts at the last dot, so "run.v2.nmea" becomes "run.v2"; a name with no dot is
            // returned unchanged.
            int endIdx = in.lastIndexOf('.');
            if (endIdx < 0) {
                return in;
            }
            in = in.substring(0, endIdx);
            return in;
        }
    }
}
