/*
 * Holds a timestamped latitude and longitude in degrees, plus optional user-entered text for each,
 * and formats a coordinate as signed degrees and decimal minutes. The double fields are the
 * working values. The protected E7 fields are what the JSON mapper fills on parse and reads on
 * write, and onParseComplete and onPreJsonSerialize convert between the two.
 */
package crush.model.data;

import crush.model.RetainForSeconds;

import java.util.Locale;

@RetainForSeconds(RetainForSeconds.DEFAULT)
public class ObservedPosition extends JsonValueType {

    public double latitude, longitude;
    public long time;

    public String latUserString, lngUserString;

    protected long latitudeE7;
    protected long longitudeE7;

    public ObservedPosition() {

    }

    /**
     * Copies only position and time; the user strings and E7 fields keep their defaults.
     */
    public ObservedPosition(ObservedPosition pos) {
        this.latitude = pos.latitude;
        this.longitude = pos.longitude;
        this.time = pos.time;
    }

    protected ObservedPosition(double latitude, double longitude, int time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }

    protected void onParseComplete() {
        // Example: a stored 123456789 becomes 12.3456789 degrees.
        latitude = latitudeE7 * 1e-7d;
        longitude = longitudeE7 * 1e-7d;
    }

    protected void onPreJsonSerialize() {
        // Rounds to the nearest integer, so 12.34567894 degrees gives 123456789.
        latitudeE7 = Math.round(latitude * 1e7d);
        longitudeE7 = Math.round(longitude * 1e7d);
    }

    @Override
    public String toString() {
        return arcString(latitude) + ":" + arcString(longitude);
    }

    /**
     * The sign is written separately because degreesFromArc truncates toward zero: -0.5 gives 0
     * degrees, so only the prefix keeps the minus, producing "-0 30.0000", and -12.5 gives "-12
     * 30.0000".
     */
    private static String arcString(double value) {
        return String.format(Locale.ENGLISH, "%s%d %.4f",
                value < 0 ? "-" : "", Math.abs(degreesFromArc(value)), minutesFromArc(value));
    }

    /**
     * The integer part of the value
     */
    public static int degreesFromArc(double value) {
        return (int) value;
    }

    /**
     * The fractional part of the absolute value, multiplied by 60
     */
    public static double minutesFromArc(double value) {
        return Math.abs(value) % 1 * 60;
    }

    public static double arcFromDegreesMinutes(int degrees, double minutes) {
        // For non-negative values this reverses the split: 12 degrees and 30.0 minutes give 12.5.
        return degrees + minutes / 60d;
    }

}
