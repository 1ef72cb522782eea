package com.beltanex.watchmate.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

/**
 * List preference whose choice is made on a number picker wheel instead of a list of radio
 * buttons. Entries are the wheel's labels and entry values what a choice hands to the change
 * listener.
 */
public class NumberPickerPreference extends ListPreference {

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Dialog with one wheel over the entries, starting on the current value.
     */
    public static class NumberPickerPreferenceDialogFragment extends PreferenceDialogFragmentCompat {
        private NumberPicker mNumberPicker;

        public static NumberPickerPreferenceDialogFragment newInstance(String key) {
            NumberPickerPreferenceDialogFragment fragment = new NumberPickerPreferenceDialogFragment();
            Bundle b = new Bundle(1);
            b.putString(ARG_KEY, key);
            fragment.setArguments(b);
            return fragment;
        }

        @Override
        protected View onCreateDialogView(Context context) {
            NumberPickerPreference preference = (NumberPickerPreference) getPreference();
            CharSequence[] entries = preference.getEntries();
            String[] names = new String[entries.length];
            for (int i = 0; i < entries.length; i++) {
                names[i] = entries[i].toString();
            }

            mNumberPicker = new NumberPicker(context);
            mNumberPicker.setMinValue(0);
            mNumberPicker.setMaxValue(names.length - 1);
            mNumberPicker.setDisplayedValues(names);
            mNumberPicker.setWrapSelectorWheel(false);
            // Subclasses persist the device's value themselves, so the stored value is the one
            // shown. A value that is not among the entries leaves the wheel on the first one.
            int index = preference.findIndexOfValue(preference.getPersistedString(preference.getValue()));
            mNumberPicker.setValue(index >= 0 ? index : 0);
            // Stops the picker's text field from taking focus, so the soft keyboard does not open
            // over the dialog.
            SettingsUtil.supressDialogKeyboard(mNumberPicker);

            FrameLayout frame = new FrameLayout(context);
            frame.addView(mNumberPicker, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            return frame;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            if (!positiveResult) {
                return;
            }
            NumberPickerPreference preference = (NumberPickerPreference) getPreference();
            String value = preference.getEntryValues()[mNumberPicker.getValue()].toString();
            // The listener sees the entry value first; a false answer leaves the stored value as
            // it was.
            if (preference.callChangeListener(value)) {
                preference.setValue(value);
            }
        }
    }
}
