/*
 * Builds styled CharSequences by wrapping text in Android spans. apply concatenates its arguments
 * into one SpannableStringBuilder and covers the whole result with the given span objects, and the
 * bold, color, underline and sizeRelative wrappers each pass one fresh span to it. valueAndUnits
 * joins a value with units drawn at a reduced relative size, which is how Formatter attaches
 * suffixes such as Kts or nm.
 */
package crush.android.format;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

public class FormatString {

    /**
     * Relative size factor for unit suffixes: with 0.6, a 10sp value gets a 6sp suffix.
     */
    private static final float UNITS_SIZE_REDUCTION = 0.6f;

    /**
     * Pairs a value with its units so a formatter can choose the suffix on its own and pass both
     * to valueAndUnits in one call.
     */
    static final class ValueAndUnits {
        final CharSequence value;
        final CharSequence units;

        ValueAndUnits(final CharSequence value, final CharSequence units) {
            this.value = value;
            this.units = units;
        }
    }

    public static CharSequence valueAndUnits(final ValueAndUnits valueAndUnits) {
        return concat(valueAndUnits.value, sizeRelative(UNITS_SIZE_REDUCTION, valueAndUnits.units));
    }

    public static CharSequence valueAndUnits(
        final CharSequence value,
        final CharSequence units) {

        return concat(value, sizeRelative(UNITS_SIZE_REDUCTION, units));
    }

    /**
     * Appends each argument in order to a new builder; spans already on an argument are carried
     * along, so styled pieces keep their styling in the joined result.
     */
    public static CharSequence concat(final CharSequence... arguments) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        for (CharSequence argument : arguments) {
            spannableStringBuilder.append(argument);
        }

        return spannableStringBuilder;
    }

    public static CharSequence sizeRelative(
        final float sizeReductionProportion,
        final CharSequence... units) {

        return apply(units, new RelativeSizeSpan(sizeReductionProportion));
    }

    public static CharSequence bold(final CharSequence... text) {

        return apply(text, new StyleSpan(Typeface.BOLD));
    }

    public static CharSequence color(final int argbColor, final CharSequence... text) {

        return apply(text, new ForegroundColorSpan(argbColor));
    }

    public static CharSequence underline(final CharSequence... text) {

        return apply(text, new UnderlineSpan());
    }

    /**
     * Wraps the concatenated text in every markup object. The spans are attached before appending
     * and then reset to the final full range, so each one covers exactly the text: bold("a","b")
     * gives "ab" with one bold span over both characters.
     */
    private static CharSequence apply(
        final CharSequence[] text,
        final Object... markup) {
        
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        openTags(spannableStringBuilder, markup);
        for (CharSequence s : text) {
            spannableStringBuilder.append(s);
        }
        closeTags(spannableStringBuilder, markup);

        return spannableStringBuilder;
    }

    private static void openTags(
        final Spannable spannedString,
        final Object[] markup) {

        for (Object object : markup) {
            // A zero-length marker at the start; Android rejects zero-length spans only when they
            // are SPAN_EXCLUSIVE_EXCLUSIVE, so the inclusive start flag is used here.
            spannedString.setSpan(object, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    private static void closeTags(
        final Spannable spannedString,
        final Object[] markup) {

        int length = spannedString.length();
        for (Object object : markup) {
            // With text present, the span is moved to cover 0..length; the exclusive flags keep
            // later appends outside it.
            if (length > 0) {
                spannedString.setSpan(object, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // For empty input a zero-length SPAN_EXCLUSIVE_EXCLUSIVE span would be rejected,
                // so the marker is dropped and the result carries no markup.
                spannedString.removeSpan(object);
            }
        }
    }
}
