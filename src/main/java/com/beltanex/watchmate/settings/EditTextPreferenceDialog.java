/*
 * A dialog fragment for an EditTextPreference that lets a preference implementing
 * PreferenceDialogCallback check the typed text when the positive button is pressed, and handle
 * any button press before the default handling runs. The preference and the edit field are
 * captured when the dialog view is bound, so onClick relies on onBindDialogView having run first.
 */
package com.beltanex.watchmate.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.EditTextPreference;
import androidx.preference.EditTextPreferenceDialogFragmentCompat;

public class EditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {

    private EditText mEditText;
    private EditTextPreference mPreference;

    /**
     * The key is stored under the base class's ARG_KEY, which the base fragment uses to find its
     * preference.
     */
    public static EditTextPreferenceDialog newInstance(String key) {
        EditTextPreferenceDialog fragment = new EditTextPreferenceDialog();
        Bundle bundle = new Bundle(1);
        bundle.putString(ARG_KEY, key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mPreference = (EditTextPreference) getPreference();
        mEditText = (EditText) view.findViewById(android.R.id.edit);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Preferences without the callback get the default click handling unchanged.
        if (mPreference instanceof PreferenceDialogCallback) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // A one-element array serves as an out-parameter so isValid can return an error
                // message alongside its result.
                String[] error = new String[1];
                if (!((PreferenceDialogCallback) mPreference).isValid(mEditText.getText().toString(), error)) {
                    Toast toast = Toast.makeText(getContext(), error[0], Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // Returning without calling super means the invalid text is not saved.
                    return;
                }
            }

            // A true result means the preference has handled the click itself, so the default
            // handling is skipped.
            if (((PreferenceDialogCallback) mPreference).onButtonClick(which)) {
                return;
            }
        }

        super.onClick(dialog, which);
    }
}
