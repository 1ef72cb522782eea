/*
 * Edits the vessel's MMSI, name or call sign, chosen by the preference key, each tied to a named
 * transponder property. Vessel objects from the bus fill the text and summary and decide which
 * fields can be edited: the MMSI only before pairing, name and call sign only after it. Typed text
 * passes through per-field input filters, a length check and then the settings task, which writes
 * it upper-cased. The framework never stores it, since onPreferenceChange returns false. A
 * committed MMSI is written into the latest vessel, which is then reposted on the bus so
 * subscribers see the new pairing state.
 */
package com.beltanex.watchmate.settings;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceViewHolder;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.Vessel;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

import javax.inject.Inject;

public class VesselModelSetting extends EditTextPreference implements Preference.OnPreferenceChangeListener, PreferenceDialogCallback {
    final protected static int PREFERENCE_INDEX_MMSI = 0;
    final protected static int PREFERENCE_INDEX_NAME = 1;
    final protected static int PREFERENCE_INDEX_CALLSIGN = 2;

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;

    protected final int mPreferenceIndex;
    /**
     * Transponder property name for this key, set once in the constructor.
     */
    final private String mProperty;

    /**
     * Latest vessel from the bus, set in onVessel; commit edits its MMSI in place and reposts the
     * same object.
     */
    private Vessel mLastVessel;
    private final AbstractSettingsAsyncTask<String> settingsTask;

    public VesselModelSetting(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Injection must come first, because the task below captures mTransponderClient.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        switch (getKey()) {
            case "vessel_mmsi":
                mPreferenceIndex = PREFERENCE_INDEX_MMSI;
                mProperty = "OwnStaticData.MMSI";
                break;

            case "vessel_name":
                mPreferenceIndex = PREFERENCE_INDEX_NAME;
                mProperty = "OwnStaticData.name";
                break;

            case "vessel_callsign":
                mPreferenceIndex = PREFERENCE_INDEX_CALLSIGN;
                mProperty = "OwnStaticData.callSign";
                break;

            default:
                throw new IllegalArgumentException("Invalid key: " + getKey());
        }

        settingsTask = new AbstractSettingsAsyncTask<String>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, String bucket) throws Exception {
                // Only the value sent to the transponder is upper-cased.
                mTransponderClient.setProperty(mProperty, bucket.toUpperCase());
            }

            @Override
            protected void commit(String newValue) {
                // Only an MMSI commit has side effects: the field locks, and reposting the changed
                // vessel lets every onVessel subscriber recompute pairing, which enables name and
                // call sign once the MMSI has two or more characters.
                if (mPreferenceIndex == PREFERENCE_INDEX_MMSI) {
                    VesselModelSetting.this.setSelectable(false);
                    VesselModelSetting.this.setEnabled(false);

                    mLastVessel.mmsi = newValue;
                    mBus.post(mLastVessel);
                }
            }

            @Override
            protected void rollback(String oldValue) {
                // Restores the text and summary shown before the edit.
                VesselModelSetting.this.setText(oldValue);
                VesselModelSetting.this.setSummary(oldValue);
            }
        };

        // Disabled placeholder until the first vessel arrives.
        setSummary("---");
        setSelectable(false);
        setEnabled(false);

        setOnPreferenceChangeListener(this);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        setOnBindEditTextListener(editText -> {
            // Copies the existing filters and adds one slot, so filters already on the field keep
            // working; in the MMSI case setFilters is never called and the field keeps its
            // filters.
            final InputFilter[] original = editText.getFilters();
            final InputFilter[] toSet = Arrays.copyOf(original, original.length + 1);

            switch (mPreferenceIndex) {
                case PREFERENCE_INDEX_CALLSIGN:
                    toSet[toSet.length - 1] = CALLSIGN_FILTER;
                    editText.setFilters(toSet);
                    break;

                case PREFERENCE_INDEX_NAME:
                    toSet[toSet.length - 1] = ASCII_6;
                    editText.setFilters(toSet);
                    break;

                default:

            }

        });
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
    public void onVessel(Vessel vessel) {
        // Skipped while a write is running, so a pending edit is not replaced.
        if (vessel == null || settingsTask.isOperationInProgress()) {
            return;
        }

        // Paired means an MMSI of at least two characters.
        final boolean isPaired = vessel.mmsi != null && vessel.mmsi.length() > 1;
        final String s;
        switch (mPreferenceIndex) {
            case PREFERENCE_INDEX_MMSI:
                s = vessel.mmsi;
                // The MMSI can be set only while unpaired; name and call sign only once paired.
                setSelectable(!isPaired);
                setEnabled(!isPaired);
                break;

            case PREFERENCE_INDEX_NAME:
                s = vessel.name;
                setSelectable(isPaired);
                setEnabled(isPaired);
                break;

            case PREFERENCE_INDEX_CALLSIGN:
                s = vessel.callSign;
                setSelectable(isPaired);
                setEnabled(isPaired);
                break;

            default:
                s = "";
        }

        setSummary(s);
        setText(s);

        mLastVessel = vessel;
    }

    @Override
    public boolean isValid(String value, String[] outReason) {
        final int maxLength;
        // Limits in characters are MMSI 9, name 20 and call sign 7, and empty text passes.
        // Example: a 10-character MMSI fails, with 9 put into the message.
        switch (getKey()) {
            case "vessel_mmsi":
                maxLength = 9;
                break;
            case "vessel_name":
                maxLength = 20;
                break;
            case "vessel_callsign":
                maxLength = 7;
                break;
            default:
                throw new IllegalArgumentException("Invalid key: " + getKey());
        }

        if (value.length() > maxLength) {
            outReason[0] = String.format(getContext().getString(R.string.text_too_long), maxLength);
            return false;
        }
        return true;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // The entered text is passed twice, as label and as new value, with the currently shown
        // text as the old value.
        String oldValue = getText();
        String value = (String) newValue;

        settingsTask.applySetting(value, oldValue, value);

        // Returning false stops the framework from storing the text; the display changes only
        // through rollback, commit or the next vessel update.
        return false;
    }

    @Override
    public boolean onButtonClick(int which) {
        return false;
    }

    /**
     * Rejects the whole insertion if any character is outside codes 32–122, is a backtick, or is
     * not a letter, digit or whitespace; an empty return drops the typed or pasted text. Example:
     * "ab1" becomes "AB1", while "a-b" is dropped.
     */
    protected static final InputFilter CALLSIGN_FILTER = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {

            for (int i = start; i < end; i++) {
                char ec = source.charAt(i);
                if (ec < 32 || ec > 122 || ec == 96) return "";
                if (!Character.isLetterOrDigit(ec) && !Character.isWhitespace(ec)) return "";
            }

            // If all chars are valid, uppercase and return to caller
            for (int i = start; i < end; i++) {
                // Returning null at the end accepts the text unchanged, so the copy is made only
                // when some character is lower-case.
                if (Character.isLowerCase(source.charAt(i))) {
                    // Only the source range is copied and upper-cased, since the returned text
                    // replaces exactly source[start, end); the source's spans are copied onto the
                    // result.
                    final char[] v = new char[end - start];
                    TextUtils.getChars(source, start, end, v, 0);
                    final String upperCase = new String(v).toUpperCase();

                    if (source instanceof Spanned) {
                        final SpannableString sp = new SpannableString(upperCase);
                        TextUtils.copySpansFrom((Spanned) source,
                                start, end, null, sp, 0);

                        return sp;
                    }
                    return upperCase;
                }
            }
            return null;
        }
    };

    /**
     * Same range check as CALLSIGN_FILTER but without the letter-or-digit test, so punctuation
     * inside the range such as '-' or '!' is kept. Example: "o'brien" becomes "O'BRIEN", while "é"
     * or "{" drops the insertion.
     */
    protected static final InputFilter ASCII_6 = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                char ec = source.charAt(i);
                if (ec < 32 || ec > 122 || ec == 96)
                    return "";
            }

            // If all chars are valid, uppercase and return to caller
            for (int i = start; i < end; i++) {
                if (Character.isLowerCase(source.charAt(i))) {
                    final char[] v = new char[end - start];
                    TextUtils.getChars(source, start, end, v, 0);
                    final String upperCase = new String(v).toUpperCase();

                    if (source instanceof Spanned) {
                        final SpannableString sp = new SpannableString(upperCase);
                        TextUtils.copySpansFrom((Spanned) source,
                                start, end, null, sp, 0);

                        return sp;
                    }
                    return upperCase;
                }
            }

            // null leaves the insertion as typed.
            return null;
        }
    };
}
