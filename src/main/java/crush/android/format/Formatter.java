/*
 * Turns navigation numbers into display text: latitude and longitude, speeds, ranges, lengths,
 * bearing, COG, heading and apparent-wind directions, and CPA/TCPA figures. Most results are a
 * value followed by a reduced-size suffix built with FormatString. The instance registers itself
 * on the event bus when it is constructed. Each VesselPositionUnderway event then replaces the
 * conversion context that convertDirection uses to re-express a Direction in the datum read from
 * Settings; before the first event, directions are shown as given. Conversions write into one
 * shared recycled Direction, and the code synchronizes on that object while it uses the result.
 * Lengths follow the Settings unit choice, and relative times are measured against the Clock's
 * device time.
 */
package crush.android.format;

import android.content.Context;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import crush.android.R;
import crush.android.format.FormatString.ValueAndUnits;
import crush.model.data.COG;
import crush.model.data.Direction;
import crush.model.data.Heading;
import crush.model.data.position.VesselPositionUnderway;
import crush.util.Clock;
import crush.util.NavigationCalculations.Calculations;
import crush.util.Settings;

import java.util.Locale;

import static crush.android.format.FormatString.concat;
import static crush.android.format.FormatString.valueAndUnits;
import static crush.util.LengthUnit.FEET;
import static crush.util.LengthUnit.METERS;
import static java.lang.Math.abs;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.MINUTES;

public class Formatter {

    public static final String NM_SUFFIX                            = "nm";
    public static final String METERS_SUFFIX                        = "m";
    public static final String MAGNETIC_SUFFIX                      = "M";
    public static final String PORT_SUFFIX                          = "P";
    public static final String STARBOARD_SUFFIX                     = "S";
    public static final String TRUE_SUFFIX                          = "T";
    public static final String KNOTS_SUFFIX                         = "Kts";

    private final Clock                mClock;
    private final Context                mContext;
    /**
     * Reusable output buffer for convertDirection and also the lock around its use, since each
     * successful conversion overwrites it.
     */
    private final Direction                mRecycledDirection;
    private final Settings                   mSettings;
    /**
     * Replaced on each position event. It is null until the first event, and while it is null
     * directions pass through unconverted.
     */
    private Direction.ConversionContext mConversionContext;

    public Formatter(
        final Context context,
        final Bus eventBus,
        final Clock clock,
        final Settings settings) {

        mContext = context;
        mSettings = settings;
        mClock = clock;
        mRecycledDirection = new Direction();
        // Registration comes after the fields are assigned, because Otto may deliver a produced
        // event to on() during register.
        eventBus.register(this);
    }

    /**
     * The sign picks the hemisphere letter, and the magnitude is split into whole degrees and
     * decimal minutes: -122.5 gives "122°  30.000'" with a reduced-size W.
     */
    public CharSequence longitudeString(final double longitudeDegrees) {
        String suffix;
        double longitude;
        if (longitudeDegrees < 0) {
            longitude = - longitudeDegrees;
            suffix = "W";
        }
        else {
            longitude = longitudeDegrees;
            suffix = "E";
        }
        return valueAndUnits(
            String.format(Locale.getDefault(), "%3d°%8.3f\'", degreesFromArc(longitude), minutesFromArc(longitude)),
            suffix
        );
    }

    /**
     * Uses the same split as longitudeString with a two-digit degree field: 45.25 gives "45°
     * 15.000'" and a reduced N, while negative values take S.
     */
    public CharSequence latitudeString(final double latitudeDegrees) {
        String suffix;
        double latitude;
        if (latitudeDegrees < 0) {
            latitude = - latitudeDegrees;
            suffix = "S";
        }
        else {
            latitude = latitudeDegrees;
            suffix = "N";
        }
        return valueAndUnits(
            String.format(Locale.getDefault(), "%2d°%8.3f\'", degreesFromArc(latitude), minutesFromArc(latitude)),
            suffix
        );
    }

    /**
     * Precision falls as the magnitude grows: 5.5 shows "5.5", 42 shows "42" and 150 shows "150",
     * each followed by a reduced Kts suffix.
     */
    public CharSequence formatFloatForSpeed(final float f) {

        return valueAndUnits(
            ((f < 10f)   ? String.format(Locale.getDefault(), "%1.1f", f) :
            (f < 100f)   ? String.format(Locale.getDefault(), "%2.0f", f) :
                           String.format(Locale.getDefault(), "%3.0f", f)),
            "Kts"
        );
    }

    /**
     * Joins the bearing, formatted in the bearing datum, and the range, with the bearing_range_at
     * string between them.
     */
    public CharSequence bearingRange(final Calculations calculations) {

        CharSequence bearing = formatTrueBearingForUser((float) calculations.bearingTrue);
        CharSequence range = formatRangeForUser((float) calculations.rangeNm);

        return concat(
            bearing,
            mContext.getString(R.string.bearing_range_at),
            range
        );
    }

    public CharSequence formatCpaTcpa(final Calculations calculations) {

        // The incoming value is an absolute time in seconds; here it becomes seconds from now,
        // negative once that time has passed.
        int tcpaSeconds = relativeTimeSeconds(calculations.tcpaSeconds);
        // Beyond 99 minutes (5940 s), or with a CPA over 99 nm, both fields switch to
        // placeholders: "---" nm and "++:++".
        boolean overTcpaMaximum = 
            (tcpaSeconds > (MINUTES.toSeconds(99L)) ||
            calculations.cpaNm > 99.0);
        CharSequence tcpa = formatTcpaRelativeTime(tcpaSeconds, overTcpaMaximum);
        CharSequence cpa = (overTcpaMaximum) ?
            formatMissingRangeForUser() :
            formatRangeForUser((float) calculations.cpaNm);

        // A passed TCPA shows the tcpa_now text and is joined with a plain space instead of
        // cpa_tcpa_in. A TCPA of exactly zero still uses cpa_tcpa_in, followed by the now text.
        if (tcpaSeconds < 0 ) {
            return concat(
                cpa, " ",
                tcpa
            );
        } else {
            return concat(
                cpa,
                mContext.getString(R.string.cpa_tcpa_in),
                tcpa
            );
        }
    }

    /**
     * Formats TCPA on its own; unlike formatCpaTcpa, only the 99-minute limit forces "++:++",
     * because no CPA is involved.
     */
    public CharSequence formatTcpaTime(final long timeSeconds) {

        final int seconds = relativeTimeSeconds(timeSeconds);

        return formatTcpaRelativeTime(
            seconds,
            seconds > (MINUTES.toSeconds(99L))
        );
    }

    public CharSequence formatTrueBearingForUser(final float trueBearing) {

        return formatBearingForUser(
            new Direction(trueBearing, 99, 1)
        );
    }

    /**
     * Returns the converted Direction rather than text. When conversion succeeds this is
     * mRecycledDirection itself, which the next conversion overwrites, so read its values before
     * any further format call.
     */
    public Direction convertTrueBearingToUser(final float trueBearing) {

        synchronized (mRecycledDirection) {
            return convertDirection(
                new Direction(trueBearing, 99, 1),
                mSettings.getBearingDatum()
            );
        }
    }

    /**
     * Shows the placeholder "---°" with the suffix for the current bearing datum, so an absent
     * bearing keeps the same layout as a real one.
     */
    public CharSequence formatMissingBearingForUser() {

        return valueAndUnits(
            formatMissingDirection(mSettings.getBearingDatum())
        );
    }

    public CharSequence formatTrueCogForUser(final float trueCog) {

        return formatCogForUser(new COG(trueCog));
    }

    public CharSequence formatCogForUser(final COG cog) {

        return valueAndUnits(formatDirection(cog, mSettings.getCogDatum()));
    }

    public CharSequence formatMissingCogForUser() {

        return valueAndUnits(
            formatMissingDirection(mSettings.getCogDatum())
        );
    }

    /**
     * Wraps the magnetic value as a Heading and formats it in the heading datum from settings.
     */
    public CharSequence formatMagneticHeadingForUser(final float magneticHeading) {

        return formatHeadingForUser(new Heading(magneticHeading));
    }

    private CharSequence formatHeadingForUser(final Heading heading) {

        return valueAndUnits(formatDirection(heading, mSettings.getHdgDatum()));
    }

    public CharSequence formatMissingHeadingForUser() {

        return valueAndUnits(
            formatMissingDirection(mSettings.getHdgDatum())
        );
    }

    public CharSequence formatBearingForUser(final Direction direction) {

        return valueAndUnits(
            formatDirection(direction, mSettings.getBearingDatum())
        );
    }

    /**
     * Uses datum 2 regardless of settings; the missing-value version below also passes datum 2,
     * which gives no suffix.
     */
    public CharSequence formatApparentWindForUser(final Direction direction) {

        return valueAndUnits(formatDirection(direction, 2));
    }

    public CharSequence formatMissingApparentWindForUser() {

        return valueAndUnits(formatMissingDirection(2));
    }

    /**
     * Shows one decimal below 10 nm and whole numbers above: 4.5 gives "4.5", and 25.4 gives "
     * 25", padded to three characters.
     */
    public CharSequence formatRangeForUser(final float rangeNm) {

        return valueAndUnits(
            String.format(
                Locale.getDefault(),
                (rangeNm < 10f) ? "%1.1f" : "%3.0f",
                rangeNm
            ),
            NM_SUFFIX
        );
    }

    public CharSequence formatMissingRangeForUser() {

        return valueAndUnits("---", NM_SUFFIX);
    }

    /**
     * Only the IMPERIAL setting converts; any other setting passes the value through as meters.
     */
    public float metersToUserUnits(final float meters) {

        return (mSettings.getUnits() == Settings.Units.IMPERIAL) ? (float)METERS.toFeet(meters) : meters;
    }

    /**
     * Inverse of metersToUserUnits, under the same setting check.
     */
    public float userUnitsToMeters(final float userUnits) {

        return (mSettings.getUnits() == Settings.Units.IMPERIAL) ? (float)FEET.toMeters(userUnits) : userUnits;
    }

    /**
     * Imperial output is plain text with no reduced suffix. Under 10 ft it is split into feet and
     * inches: 2 m is about 6.56 ft, which rounds to 79 inches, giving 6'7". Larger values round to
     * whole feet. Metric shows one decimal below 10 m ("2.5" m) and whole meters from 10 m up.
     */
    public CharSequence formatMetersForUser(final float meters) {

        if (mSettings.getUnits() == Settings.Units.IMPERIAL) {
            float feet = (float)METERS.toFeet(meters);
            int inches = Math.round(feet * 12f);
            return (feet < 10f)
                ? (inches / 12) + "'" + (inches % 12) + "\""
                : Integer.toString(Math.round(feet)) + "'";
        } else {
            return (meters < 10f)
                ? valueAndUnits(String.format(Locale.getDefault(),"%.1f", meters), METERS_SUFFIX)
                : valueAndUnits(Integer.toString((Math.round(meters))), METERS_SUFFIX);
        }
    }

    /**
     * Placeholder whose suffix matches the unit setting: a foot mark for imperial, m otherwise.
     */
    public CharSequence formatMissingLengthForUser() {

        return valueAndUnits(
            "---",
            (mSettings.getUnits() == Settings.Units.IMPERIAL) ? "'" : METERS_SUFFIX
        );
    }

    /**
     * Each underway position rebuilds the conversion context used by every later direction
     * conversion.
     */
    @Subscribe
    public void on(final VesselPositionUnderway event) {

        mConversionContext = new Direction.ConversionContext(event);
    }

    /**
     * Truncates toward zero; callers pass non-negative magnitudes, so this yields the whole-degree
     * part.
     */
    private int degreesFromArc(final double degrees) {

        return (int) degrees;
    }

    /**
     * Multiplies the fractional degree by 60: 122.5 gives 0.5 × 60 = 30 minutes.
     */
    private double minutesFromArc(final double degrees) {

        return (abs(degrees) % 1) * 60;
    }

    /**
     * Converts an absolute time in seconds to seconds from the device clock's current time, then
     * narrows the difference to int.
     */
    private int relativeTimeSeconds(final long timeSeconds) {

        return (int)(timeSeconds - MILLISECONDS.toSeconds(mClock.getDeviceTimeMillis()));
    }

    private CharSequence formatTcpaRelativeTime(
        final int relativeTimeSeconds,
        final boolean forceOverflow) {

        // Zero or negative means the time has passed. This check runs before forceOverflow, so a
        // passed TCPA shows as now even when the CPA is over the limit.
        if (relativeTimeSeconds <= 0) {
            return mContext.getString(R.string.tcpa_now);
        }
        // Splits the value into minutes and seconds: 125 s gives 2 min and 5 s, shown as " 2:05".
        final int minutes = relativeTimeSeconds / 60;
        final int seconds = relativeTimeSeconds - minutes * 60;
        return (forceOverflow)
            ? "++:++"
            : String.format(Locale.getDefault(), "%2d:%02d", minutes, seconds);
    }

    /**
     * Datum 0 gets M, datum 1 gets T, and 2 or any other value gets no suffix.
     */
    private ValueAndUnits formatMissingDirection(final int referenceDatum) {

        switch (referenceDatum) {
            case 0:
                return new ValueAndUnits("---°", MAGNETIC_SUFFIX);
            case 1:
                return new ValueAndUnits("---°", TRUE_SUFFIX);
            case 2:
                return new ValueAndUnits("---°", "");
            default:
                return new ValueAndUnits("---°", "");
        }
    }

    private ValueAndUnits formatDirection(
        final Direction direction,
        final int referenceDatum) {

        // The lock is held across both the conversion and the reads, so another thread cannot
        // overwrite the recycled result in between.
        synchronized (mRecycledDirection) {

            Direction localDirection = convertDirection(direction, referenceDatum);
            double shownDirection = localDirection.direction;
            String suffix = "";

            // Codes 2 and 3 are side-relative: the sign chooses S for positive or P for negative,
            // and a port value is shown without its sign, so -45 gives "045°" P. Values of 0 and
            // 180 get no side suffix, and "%03.0f" pads small angles, so 5 gives "005°".
            switch (localDirection.relativeTo) {
                case 0:
                    suffix = MAGNETIC_SUFFIX;
                    break;
                case 1:
                    suffix = TRUE_SUFFIX;
                    break;
                case 2:
                case 3:
                    if ((localDirection.direction != 0f) && (localDirection.direction != 180.0) ) {
                        if (localDirection.direction > 0f) {
                            suffix = STARBOARD_SUFFIX;
                        } else if (localDirection.direction < 0f){
                            suffix = PORT_SUFFIX;
                            shownDirection = - shownDirection;
                        }
                    }
                    break;
            }

            return new ValueAndUnits(
                String.format(Locale.getDefault(), "%03.0f°", shownDirection),
                suffix
            );
        }
    }

    private Direction convertDirection(
        final Direction direction,
        final int referenceDatum) {

       // The field is read once into a local, so a position event replacing it cannot swap it
       // between the null check and its use.
       final Direction.ConversionContext conversionContext = mConversionContext;
       if (conversionContext == null) return direction;
       // Writes the converted result into mRecycledDirection, using the given direction as the
       // source.
       direction.makeRelativeTo(
           conversionContext,
           mRecycledDirection,
           referenceDatum
       );
       // Only status 0 returns the converted buffer; any other status falls back to the
       // unconverted input.
       return (conversionContext.status == 0) ?
                       mRecycledDirection :
                       direction;
    }

}
