/*
 * Runs touch-screen calibration on the connected transponder after the user confirms a warning
 * dialog. The constructor injects the bus and client, then wraps client.touchCalibration() in an
 * AbstractSettingsAsyncTask. The entry stays unselectable until a TransponderCapabilities event on
 * the bus reports that calibration is supported. The nested dialog fragment shows the warning, and
 * OK calls the preference's change listener, which is the preference itself, so that it starts the
 * task. Bus registration lasts from attachment to the hierarchy until removal.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.TransponderCapabilities;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class TouchCalibrationPreference extends DialogPreference implements Preference.OnPreferenceChangeListener {
  private final AbstractSettingsAsyncTask<Void> settingsTask;

  @Inject TransponderClient mTransponderClient;
  @Inject Bus mBus;

  public TouchCalibrationPreference(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    // Injection has to come before the task is built, because the task captures mTransponderClient
    // now; reordering would hand the task a null client.
    Injector.INSTANCE.getApplicationComponent().inject(this);
    settingsTask = new AbstractSettingsAsyncTask<Void>(context, this, mTransponderClient) {
      @Override protected void doSettingsChange(TransponderClient client, Void aVoid) throws Exception {
        client.touchCalibration();
      }
    };
    // Starts unselectable so the dialog cannot open before a capabilities event confirms support.
    setSelectable(false);
    // The preference is its own listener, so callChangeListener from the dialog fragment lands in
    // onPreferenceChange below.
    setOnPreferenceChangeListener(this);
  }

  @Override protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
    super.onAttachedToHierarchy(preferenceManager);
    mBus.register(this);
  }

  @Override protected void onPrepareForRemoval() {
    super.onPrepareForRemoval();
    mBus.unregister(this);
  }

  /**
   * Enabled and selectable both follow the flag. When calibration is unsupported, the summary
   * names the model type through the format string. When it is supported, the summary is left as
   * it was.
   */
  @Subscribe public void onTransponderCapabilities(TransponderCapabilities capabilities) {
    setEnabled(capabilities.calibrateTouchScreen);
    setSelectable(capabilities.calibrateTouchScreen);
    if (!capabilities.calibrateTouchScreen) {
      setSummary(String.format(getContext().getString(R.string.unsupported_by_model), capabilities.deviceModel.type));
    }
  }

  @Override public boolean onPreferenceChange(final Preference preference, final Object newValue) {
    // The key and values are placeholders because doSettingsChange ignores its argument. Returning
    // true reports the change as accepted.
    settingsTask.applySetting("", null, null);
    return true;
  }

  public static class PreferenceDialogFragment extends PreferenceDialogFragmentCompat {

    /**
     * The key goes under ARG_KEY so that the base fragment can find its preference again when
     * getPreference() is called.
     */
    public static PreferenceDialogFragment newInstance(final String key) {
      final PreferenceDialogFragment result = new PreferenceDialogFragment();
      final Bundle args = new Bundle(1);
      args.putString(ARG_KEY, key);
      result.setArguments(args);
      return result;
    }

    @Override protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
      super.onPrepareDialogBuilder(builder);
      Preference p = (TouchCalibrationPreference) getPreference();
      builder.setNegativeButton(R.string.touch_cal_cancel, this);
      builder.setMessage(R.string.touch_cal_warning);
      builder.setTitle(p.getTitle());
      // Both buttons use this fragment as listener. The base class records which one was pressed
      // and passes that to onDialogClosed as positiveResult.
      builder.setPositiveButton(R.string.touch_cal_ok, this);
    }

    /**
     * OK hands the change to the preference's listener, which starts the calibration.
     */
    @Override public void onDialogClosed(final boolean positiveResult) {
      if (positiveResult) {
        getPreference().callChangeListener(null);
      }
    }
  }
}
