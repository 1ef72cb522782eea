/*
 * Hides the cursor of an EditText child of a view group and makes it unfocusable, so it cannot
 * open the keyboard.
 */
package com.beltanex.watchmate.settings;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

class SettingsUtil {
    /**
     * Keeps the keyboard from appearing by making the last EditText child unfocusable.
     */
    static void supressDialogKeyboard(ViewGroup parent) {
        // Scans the children from last to first and stops at the first EditText it meets, so only
        // the last one is changed; nested groups are not searched.
        for (int index = parent.getChildCount() - 1; index >= 0; index--) {
            View view = parent.getChildAt(index);
            if (!(view instanceof EditText)) {
                continue;
            }
            EditText editText = ((EditText) view);
            editText.setCursorVisible(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            break;
        }
    }
}
