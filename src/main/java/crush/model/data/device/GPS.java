/*
 * Holds one GPS status sample: the dilution-of-precision values, fix type and ids, the satellites
 * in view, the auto mode and an optional accuracy.
 */
package crush.model.data.device;

import crush.model.data.JsonValueType;

public class GPS extends JsonValueType {
    /* Represents a satellite.  */
    public static final class Satellite {
        public int azimuth;
        public int elevation;
        public int id;
        public float snr;
    }

    /**
     * These are the named values for fixType; the mapper copies whatever integer arrives.
     */
    public static final int FIX_TYPE_INVALID = 0;
    public static final int FIX_TYPE_2D = 2;
    public static final int FIX_TYPE_3D = 3;

    public float pdop;
    public float hdop;
    public float vdop;
    public int fixType;
    public int[] fixIds;
    public Satellite[] satsInView;
    public int autoMode;
    /**
     * Boxed so that a missing accuracy can stay null.
     */
    public Float accuracyMeters;
}
