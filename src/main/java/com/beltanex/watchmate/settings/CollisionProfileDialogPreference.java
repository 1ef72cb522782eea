package com.beltanex.watchmate.settings;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceManager;

import com.beltanex.watchmate.R;
import com.beltanex.watchmate.main.Injector;
import com.beltanex.watchmate.model.DeviceChange;
import com.beltanex.watchmate.model.v2.CollisionProfiles;
import com.beltanex.watchmate.xponder.TransponderClient;
import com.bluelinelabs.logansquare.LoganSquare;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.format.Formatter;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;

/**
 * The collision profiles editor, under the key "alarm_profiles" that AlarmProfilePreference
 * enables by capability. The summary shows the current profile's danger criteria; the dialog edits
 * CPA, TCPA, range and speed of the danger, warning and guard criteria of each profile, and a
 * confirmed edit sends all profiles to the transponder.
 */
public class CollisionProfileDialogPreference extends DialogPreference {
    /**
     * The resource TransponderClient.getCollisionProfiles reads; the edited profiles are put back
     * to it as the same JSON.
     */
    private static final String COLLISION_PROFILES_PATH = "v3/watchMate/collisionProfiles";

    @Inject
    Bus mBus;
    @Inject
    TransponderClient mTransponderClient;
    @Inject
    Formatter mFormatter;

    /**
     * The latest profiles received; null until they arrive and after a device change.
     */
    CollisionProfiles mCollisionProfiles;
    final AbstractSettingsAsyncTask<CollisionProfiles> settingsTask;

    public CollisionProfileDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Injection must come before the task is built, because the task is handed
        // mTransponderClient here.
        Injector.INSTANCE.getApplicationComponent().inject(this);

        settingsTask = new AbstractSettingsAsyncTask<CollisionProfiles>(context, this, mTransponderClient) {
            @Override
            protected void doSettingsChange(TransponderClient transponderClient, CollisionProfiles profiles) throws Exception {
                mTransponderClient.put(COLLISION_PROFILES_PATH, LoganSquare.serialize(profiles));
            }

            @Override
            protected void commit(CollisionProfiles profiles) {
                // Shown until the next poll brings the device's own copy.
                mCollisionProfiles = profiles;
                updateSummary();
            }
        };

        // Disabled with a placeholder until the first profiles arrive.
        setSummary("---");
        setEnabled(false);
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
    public void on(DeviceChange deviceChange) {
        // The profiles belong to the old device, so nothing is shown until the new one reports.
        mCollisionProfiles = null;
        setEnabled(false);
        setSummary("---");
    }

    @Subscribe
    public void on(CollisionProfiles profiles) {
        // Skips updates while a change is in flight, so a poll from before the change does not
        // replace the profiles being sent.
        if (profiles == null || settingsTask.isOperationInProgress()) {
            return;
        }
        mCollisionProfiles = profiles;
        setEnabled(true);
        updateSummary();
    }

    private void updateSummary() {
        final CollisionProfiles.CollisionProfile current = profileNamed(mCollisionProfiles, mCollisionProfiles.current);
        if (current == null) {
            setSummary("");
            return;
        }
        final CollisionProfiles.AlarmCriteria danger = current.danger;
        setSummary(String.format(getContext().getString(R.string.pref_collision_profiles_summary),
                profileLabel(getContext().getResources(), mCollisionProfiles.current),
                mFormatter.formatRangeForUser(danger.cpa),
                danger.tcpa,
                mFormatter.formatRangeForUser(danger.range),
                mFormatter.formatFloatForSpeed(danger.speed)));
    }

    /**
     * The profile of that name, in any case ("HARBOR" and "harbor" alike), or null for an unknown
     * or null name.
     */
    static CollisionProfiles.CollisionProfile profileNamed(CollisionProfiles profiles, String name) {
        if (name == null) {
            return null;
        }
        switch (name.toLowerCase(Locale.US)) {
            case "anchor":
                return profiles.anchor;
            case "harbor":
                return profiles.harbor;
            case "coastal":
                return profiles.coastal;
            case "offshore":
                return profiles.offshore;
            default:
                return null;
        }
    }

    /**
     * The display name AlarmProfilePreference's list gives the profile; an unknown name is shown
     * as it is.
     */
    static String profileLabel(Resources resources, String name) {
        final String[] values = resources.getStringArray(R.array.pref_alarm_profile_values);
        final String[] entries = resources.getStringArray(R.array.pref_alarm_profile_entries);
        for (int i = 0; i < values.length; i++) {
            if (values[i].equalsIgnoreCase(name)) {
                return entries[i];
            }
        }
        return name;
    }

    /**
     * A deep copy made through the profiles' own JSON, so edits leave the received profiles
     * untouched.
     */
    static CollisionProfiles copyOf(CollisionProfiles profiles) {
        try {
            return LoganSquare.parse(LoganSquare.serialize(profiles), CollisionProfiles.class);
        } catch (IOException e) {
            // The checked error is rethrown unchecked; the profiles were parsed from this same
            // JSON form.
            throw new RuntimeException(e);
        }
    }

    /**
     * Editor for one profile at a time, chosen by a spinner. Each of the danger, warning and guard
     * criteria gets one field for CPA, TCPA, range and speed. Edits of all profiles are kept in a
     * copy and sent together when the dialog is confirmed.
     */
    public static class CollisionProfileDialogFragment extends PreferenceDialogFragmentCompat
            implements AdapterView.OnItemSelectedListener {
        private static final int CPA = 0;
        private static final int TCPA = 1;
        private static final int RANGE = 2;
        private static final int SPEED = 3;
        private static final int[] FIELD_LABELS = {
                R.string.pref_collision_cpa,
                R.string.pref_collision_tcpa,
                R.string.pref_collision_range,
                R.string.pref_collision_speed
        };
        private static final int[] CRITERIA_LABELS = {
                R.string.pref_collision_danger,
                R.string.pref_collision_warning,
                R.string.pref_collision_guard
        };

        private CollisionProfileDialogPreference mPreference;
        /**
         * The copy being edited; null when no profiles had arrived when the dialog opened.
         */
        private CollisionProfiles mEdited;
        private String[] mProfileNames;
        private int mProfileIndex;
        private final EditText[][] mFields = new EditText[CRITERIA_LABELS.length][FIELD_LABELS.length];

        public static CollisionProfileDialogFragment newInstance(String key) {
            CollisionProfileDialogFragment fragment = new CollisionProfileDialogFragment();
            Bundle b = new Bundle(1);
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        protected View onCreateDialogView(Context context) {
            mPreference = (CollisionProfileDialogPreference) getPreference();
            final int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);

            // AlarmProfilePreference may enable the entry before any profiles arrive.
            if (mPreference.mCollisionProfiles == null) {
                mEdited = null;
                TextView waiting = new TextView(context);
                waiting.setPadding(padding, padding, padding, padding);
                waiting.setText(R.string.checking_device);
                return waiting;
            }
            mEdited = copyOf(mPreference.mCollisionProfiles);

            // The spinner lists the profiles in the order of AlarmProfilePreference's list.
            mProfileNames = context.getResources().getStringArray(R.array.pref_alarm_profile_values);
            final String[] labels = context.getResources().getStringArray(R.array.pref_alarm_profile_entries);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(padding, padding / 2, padding, 0);

            Spinner spinner = new Spinner(context);
            ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, labels);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            root.addView(spinner);

            for (int c = 0; c < CRITERIA_LABELS.length; c++) {
                TextView header = new TextView(context);
                header.setText(CRITERIA_LABELS[c]);
                header.setTypeface(Typeface.DEFAULT_BOLD);
                header.setPadding(0, padding / 2, 0, 0);
                root.addView(header);

                LinearLayout row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                for (int f = 0; f < FIELD_LABELS.length; f++) {
                    LinearLayout cell = new LinearLayout(context);
                    cell.setOrientation(LinearLayout.VERTICAL);

                    TextView label = new TextView(context);
                    label.setText(FIELD_LABELS[f]);
                    cell.addView(label);

                    EditText field = new EditText(context);
                    // TCPA is a whole number; the others may have decimals.
                    field.setInputType(f == TCPA
                            ? InputType.TYPE_CLASS_NUMBER
                            : InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    field.setSingleLine(true);
                    cell.addView(field);
                    mFields[c][f] = field;

                    row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                }
                root.addView(row);
            }

            // Opens on the current profile; an unknown current name opens the first.
            mProfileIndex = 0;
            for (int i = 0; i < mProfileNames.length; i++) {
                if (mProfileNames[i].equalsIgnoreCase(mEdited.current)) {
                    mProfileIndex = i;
                }
            }
            showProfile(mProfileIndex);
            spinner.setSelection(mProfileIndex, false);
            spinner.setOnItemSelectedListener(this);

            ScrollView scrollView = new ScrollView(context);
            scrollView.addView(root);
            return scrollView;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner also reports the selection it opens with, which is already shown.
            if (position == mProfileIndex) {
                return;
            }
            storeProfile(mProfileIndex);
            mProfileIndex = position;
            showProfile(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        private void showProfile(int index) {
            final CollisionProfiles.CollisionProfile profile = profileNamed(mEdited, mProfileNames[index]);
            for (int c = 0; c < CRITERIA_LABELS.length; c++) {
                final CollisionProfiles.AlarmCriteria criteria = criteriaAt(profile, c);
                mFields[c][CPA].setText(number(criteria.cpa));
                mFields[c][TCPA].setText(Integer.toString(criteria.tcpa));
                mFields[c][RANGE].setText(number(criteria.range));
                mFields[c][SPEED].setText(number(criteria.speed));
            }
        }

        /**
         * Takes the fields into the copy. A field that does not read as a number keeps the value it
         * had. As when profiles are parsed, a zero threshold means that check is ignored.
         */
        private void storeProfile(int index) {
            final CollisionProfiles.CollisionProfile profile = profileNamed(mEdited, mProfileNames[index]);
            for (int c = 0; c < CRITERIA_LABELS.length; c++) {
                final CollisionProfiles.AlarmCriteria criteria = criteriaAt(profile, c);
                criteria.cpa = readFloat(mFields[c][CPA], criteria.cpa);
                criteria.tcpa = readInt(mFields[c][TCPA], criteria.tcpa);
                criteria.range = readFloat(mFields[c][RANGE], criteria.range);
                criteria.speed = readFloat(mFields[c][SPEED], criteria.speed);
                criteria.ignoreCpa = criteria.cpa == 0;
                criteria.ignoreTcpa = criteria.tcpa == 0;
                criteria.ignoreRange = criteria.range == 0;
                criteria.ignoreSpeed = criteria.speed == 0;
            }
        }

        private static CollisionProfiles.AlarmCriteria criteriaAt(CollisionProfiles.CollisionProfile profile, int index) {
            switch (index) {
                case 0:
                    return profile.danger;
                case 1:
                    return profile.warning;
                default:
                    return profile.guard;
            }
        }

        /**
         * Whole values are shown without decimals: 2.0 gives "2", 0.5 gives "0.5".
         */
        private static String number(float value) {
            return value == (int) value ? Integer.toString((int) value) : Float.toString(value);
        }

        private static float readFloat(EditText field, float oldValue) {
            try {
                return Float.parseFloat(field.getText().toString().trim());
            } catch (NumberFormatException e) {
                return oldValue;
            }
        }

        private static int readInt(EditText field, int oldValue) {
            try {
                return Integer.parseInt(field.getText().toString().trim());
            } catch (NumberFormatException e) {
                return oldValue;
            }
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            if (!positiveResult || mEdited == null) {
                return;
            }
            storeProfile(mProfileIndex);
            // The summary stays as it is until the task commits the new profiles.
            mPreference.settingsTask.applySetting(mPreference.getSummary(), mPreference.mCollisionProfiles, mEdited);
        }
    }
}
