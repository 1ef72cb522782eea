/*
 * Enlarges a Snackbar's message and action text to 20sp by finding the Material library's text
 * views inside the snackbar's view.
 */
package crush.android.util;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackBarUtil {
    private static final float SNACK_TEXT_SIZE_SP = 20f;

    public static void resizeTitleAndText(Snackbar snackbar) {
        View view = snackbar.getView();

        TextView text = view.findViewById(R.id.snackbar_text);
        // findViewById returns null when no view has that id, and such a view is just skipped.
        if (text != null) {
            // COMPLEX_UNIT_SP makes the size scale with the user's font size setting.
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, SNACK_TEXT_SIZE_SP);
        }

        TextView action = view.findViewById(R.id.snackbar_action);
        if (action != null) {
            action.setTextSize(TypedValue.COMPLEX_UNIT_SP, SNACK_TEXT_SIZE_SP);
        }
    }
}
