package com.beltanex.watchmate.settings;

/**
 * Implemented by an EditTextPreference whose EditTextPreferenceDialog should check the text and
 * may take over the dialog's button clicks.
 */
public interface PreferenceDialogCallback {

    /**
     * Checks the text of a positive click. On false, outReason[0] holds the message shown to the
     * user, and the text is not saved.
     */
    boolean isValid(String value, String[] outReason);

    /**
     * Told of a button click before the dialog handles it; true means the click was handled here.
     */
    boolean onButtonClick(int which);
}
