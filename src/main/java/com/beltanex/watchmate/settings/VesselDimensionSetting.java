/*
 * Edits one of four vessel dimensions held by the transponder, chosen by the preference key, and
 * stores the value in meters. Vessel objects arriving on the bus update the stored value, the
 * summary and the enabled state, and the latest one is kept. A confirmed edit is range-checked in
 * meters, rounded and handed to the settings task. The task's background step rebuilds all four
 * vessel fields from the latest vessel and writes them as one comma-separated property. Bus
 * registration follows attachment to the preference hierarchy, so updates arrive only while
 * attached.
 */
package com.beltanex.watchmate.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Vessel;
import com.beltanex.watchmate.model.WatchmateSettings;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import crush.android.format.Formatter;

/**
 * Length and beam are shown as sums of two vessel fields (a + b and c + d), while the two offsets
 * show b and d alone; edits are translated back into those four fields.
 */
public class VesselDimensionSetting extends EditTextPreference implements Preference.OnPreferenceChangeListener, PreferenceDialogCallback {
    protected static final int PREFERENCE_INDEX_LENGTH = 0;
    protected static final int PREFERENCE_INDEX_BEAM = 1;
    protected static final int PREFERENCE_INDEX_FROM_TRANSOM = 2;
    protected static final int PREFERENCE_INDEX_FROM_STARBOARD = 3;
    /**
     * Set once from the key in the constructor and selects the branch in every switch below.
     */
    final protected int mPreferenceIndex;

    /**
     * Shared-preferences flag recording that the units warning was acknowledged; once it is true
     * the dialog is not shown again.
     */
    private static final String UNITS_WARNING_SEEN_KEY = "understood_units_warning";

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;
    @Inject
    SharedPreferences mSharedPreferences;
    @Inject
    WatchmateSettings mSettings;
    @Inject
    Formatter mFormatter;
    /**
     * Built in the constructor after injection, because it captures the injected transponder
     * client.
     */
    final protected AbstractSettingsAsyncTask<Float> settingsTask;
    /**
     * Latest vessel from the bus, null until the first one arrives; the background write and the
     * offset range checks read it.
     */
    protected Vessel mLastVessel;

    public VesselDimensionSetting(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection must run first: the task built below captures mTransponderClient, and onVessel
        // and the summaries rely on mFormatter.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        switch (getKey()) {
            case "vessel_length":
                mPreferenceIndex = PREFERENCE_INDEX_LENGTH;
                break;

            case "vessel_beam":
                mPreferenceIndex = PREFERENCE_INDEX_BEAM;
                break;

            case "vessel_xponder_from_transom":
                mPreferenceIndex = PREFERENCE_INDEX_FROM_TRANSOM;
                break;

            case "vessel_xponder_from_starboard":
                mPreferenceIndex = PREFERENCE_INDEX_FROM_STARBOARD;
                break;

            // Any other key is a configuration error and fails construction.
            default:
                throw new IllegalArgumentException("Invalid key: " + getKey());
        }

        settingsTask = new AbstractSettingsAsyncTask<Float>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, Float bucket) throws Exception {
                Vessel newSettings = new Vessel();
                newSettings.a = mLastVessel.a;
                newSettings.b = mLastVessel.b;
                newSettings.c = mLastVessel.c;
                newSettings.d = mLastVessel.d;

                switch (mPreferenceIndex) {
                    case PREFERENCE_INDEX_LENGTH:
                        newSettings.a = bucket - newSettings.b;
                        break;

                    case PREFERENCE_INDEX_BEAM:
                        newSettings.c = bucket - newSettings.d;
                        break;

                    case PREFERENCE_INDEX_FROM_TRANSOM:
                        newSettings.a -= bucket - newSettings.b;
                        newSettings.b = bucket;
                        break;

                    case PREFERENCE_INDEX_FROM_STARBOARD:
                        newSettings.c -= bucket - newSettings.d;
                        newSettings.d = bucket;
                        break;
                }

                // %.0f writes each field as a whole number, rounding half up, so 16.6 becomes 17.
                final String vesselSize =
                        String.format("%.0f,%.0f,%.0f,%.0f", newSettings.a, newSettings.b, newSettings.c, newSettings.d);
                mTransponderClient.setProperty("OwnStaticData.vesselSize", vesselSize);
            }

            // Commit and rollback both persist the float they are given, so the stored meters
            // become whatever value the task hands to that outcome.
            @Override
            protected void commit(Float setting) {
                persistFloat(setting);
            }

            @Override
            protected void rollback(Float setting) {
                persistFloat(setting);
            }
        };

        // Placeholder state, unselectable and disabled, until onVessel delivers data.
        setSummary("---");
        setSelectable(false);
        setEnabled(false);

        // Routes confirmed dialog values to onPreferenceChange.
        setOnPreferenceChangeListener(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // Set again on every bind; the listener only shows the one-time units warning and reports
        // the click as not handled.
        setOnPreferenceClickListener(p -> maybeShowWarning(getContext()));


        setOnBindEditTextListener(editText -> editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        }));
    }

    @Override
    protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
        super.onAttachedToHierarchy(preferenceManager);
        // Registration is paired with attach and removal, so onVessel is called only while the
        // preference is attached.
        mBus.register(this);
    }

    @Override
    protected void onPrepareForRemoval() {
        super.onPrepareForRemoval();
        mBus.unregister(this);
    }

    @Subscribe
    public void onVessel(Vessel vessel) {
        // Null vessels are ignored, and so are updates that arrive while a write is running, so
        // incoming data does not replace a pending edit.
        if (vessel == null || settingsTask.isOperationInProgress()) {
            return;
        }

        // Paired means an MMSI of at least two characters; a null or one-character MMSI leaves the
        // field disabled.
        final boolean isPaired = vessel.mmsi != null && vessel.mmsi.length() > 1;

        final float floatPreferenceValue;
        // The stored meters are derived from the vessel: with a=20 and b=5, length stores 25 and
        // the transom offset stores 5.
        switch (mPreferenceIndex) {
            case PREFERENCE_INDEX_LENGTH:
                floatPreferenceValue = vessel.a + vessel.b;
                break;
            case PREFERENCE_INDEX_BEAM:
                floatPreferenceValue = vessel.c + vessel.d;
                break;
            case PREFERENCE_INDEX_FROM_TRANSOM:
                floatPreferenceValue = vessel.b;
                break;
            case PREFERENCE_INDEX_FROM_STARBOARD:
                floatPreferenceValue = vessel.d;
                break;
            default:
                floatPreferenceValue = 0f;
        }
        // Persisting first lets the reads below return the new value, as whole user units for the
        // text and as meters for the summary.
        persistFloat(floatPreferenceValue);

        String text = getPersistedString("");

        setSummary(getPersistedFloat(0.0f));
        setText(text);
        setSelectable(isPaired);
        setEnabled(isPaired);

        // Stored last; doSettingsChange and the offset checks in isValid depend on it.
        mLastVessel = vessel;
    }

    /**
     * Shows meters formatted for the user's units.
     */
    private void setSummary(float f) {
        setSummary(mFormatter.formatMetersForUser(f));
    }

    /**
     * The text is in the user's units; it is stored as meters, the form getPersistedString and
     * onVessel read back.
     */
    @Override
    protected boolean persistString(String value) {
        // Non-numeric text makes Float.parseFloat throw NumberFormatException; the meters are
        // stored unrounded.
        return this.persistFloat(mFormatter.userUnitsToMeters(Float.parseFloat(value)));
    }

    @Override
    protected String getPersistedString(String defaultReturnValue) {
        // The default argument is ignored: an unset value reads as 0 meters and is shown in user
        // units with no decimals.
        final float val = getPersistedFloat(0f);
        return String.format("%.0f", mFormatter.metersToUserUnits(val));
    }

    @Override
    public boolean isValid(String value, String[] outReason) {
        final float userUnit;
        try {
            // Any parse failure, including null, fails with the generic message.
            userUnit = Float.parseFloat(value);
        } catch (Exception e) {
            outReason[0] = getContext().getString(R.string.invalid_vdim);
            return false;
        }

        // Ranges are checked in meters after conversion: length 1–511, beam 1–63, offsets from 0
        // up to the current length or beam.
        final float val = mFormatter.userUnitsToMeters(userUnit);
        switch (mPreferenceIndex) {
            case PREFERENCE_INDEX_LENGTH:
                if (val < 1f || val > 511f) {
                    outReason[0] = getContext().getString(R.string.invalid_vdim_length);
                    return false;
                }
                return true;

            case PREFERENCE_INDEX_BEAM:
                if (val < 1f || val > 63f) {
                    outReason[0] = getContext().getString(R.string.invalid_vdim_beam);
                    return false;
                }
                return true;

            case PREFERENCE_INDEX_FROM_TRANSOM:
                // Fails while no vessel has arrived. Example: with a=20 and b=5, an offset of 25
                // passes and 25.5 fails.
                if (val < 0f || mLastVessel == null || val > mLastVessel.a + mLastVessel.b) {
                    outReason[0] = getContext().getString(R.string.invalid_vdim_from_transom);
                    return false;
                }
                return true;

            case PREFERENCE_INDEX_FROM_STARBOARD:
                if (val < 0f || mLastVessel == null || val > mLastVessel.c + mLastVessel.d) {
                    outReason[0] = getContext().getString(R.string.invalid_vdim_from_stb);
                    return false;
                }
                return true;

            default:
                return true;
        }
    }

    @Override
    public boolean onButtonClick(int which) {
        return false;
    }

    private boolean maybeShowWarning(Context context) {
        // An absent flag counts as not yet warned.
        final boolean alreadyWarned = mSharedPreferences.getBoolean(UNITS_WARNING_SEEN_KEY, false);
        if (!alreadyWarned) {
            final AlertDialog dlg = new AlertDialog.Builder(context).create();
            dlg.setTitle(R.string.units_warning_title);
            dlg.setMessage(context.getString(R.string.units_warning));
            dlg.setButton(DialogInterface.BUTTON_NEUTRAL,
                    context.getString(R.string.understood),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The flag is set only by the neutral button, so cancelling the dialog
                            // another way shows it again on the next click.
                            mSharedPreferences.edit().putBoolean(UNITS_WARNING_SEEN_KEY, true).apply();
                        }
                    });
            dlg.show();
        }

        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // oldVal is already in meters; newValue is the dialog text in user units.
        final float oldVal = getPersistedFloat(0f);
        final float newVal = Float.parseFloat((String) newValue);

        final float asMetersV = mFormatter.userUnitsToMeters(newVal);
        // Math.round gives the nearest whole meter, so 12.5 becomes 13 and 12.4 becomes 12.
        final float asMetersR = Math.round(asMetersV);

        // The summary is updated before the task starts, and its text is passed to applySetting
        // together with the old meters and the rounded new meters.
        setSummary(asMetersR);
        settingsTask.applySetting(getSummary(), oldVal, asMetersR);

        // Returning true lets the framework keep the entered text, which persistString stores as
        // unrounded meters.
        return true;
    }
}
