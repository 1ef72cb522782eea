/*
 * Holds one observed position for a target, adding to ObservedPosition a target type, an optional
 * mmsi, an accuracy flag and five optional extension objects. Some fields in SarExtension and
 * ClassAExtension start at a sentinel. Once parsing is finished, their onParseComplete methods can
 * then tell a missing value from a real one and report it through a has flag. The type, fix-type
 * and status constants are plain ints compared against the parsed values.
 */
package crush.model.data.target;

import crush.model.RetainForSeconds;
import crush.model.data.COG;
import crush.model.data.Heading;
import crush.model.data.ObservedPosition;
import crush.model.data.SOG;

/**
 * The argument works out to 900 seconds, 15 times 60.
 */
@RetainForSeconds(15 * 60L)
public class TargetPosition extends ObservedPosition {

    // Marks a value that was not present in the parsed input
    private static final int BAD = -1000;

    public static final int TYPE_INVALID = 0;
    public static final int TYPE_CLASS_A = 1;
    public static final int TYPE_CLASS_B = 2;
    public static final int TYPE_BASESTATION = 3;
    public static final int TYPE_NAVAID = 4;
    public static final int TYPE_SAR = 5;
    public static final int TYPE_SART = 6;
    public static final int TYPE_MOB = 7;
    public static final int TYPE_EPIRB = 8;

    /**
     * Stays TYPE_INVALID, 0, when the input has no type field.
     */
    public int type;

    /**
     * Boxed so that a missing or JSON-null mmsi is kept as null and not as 0.
     */
    public Integer mmsi;

    public boolean highAccuracy;

    public SarExtension sar;

    public AtoNExtension aton;

    public MobExtension mob;

    public ClassAExtension classA;

    public UnderwayExtension underway;

    /**
     * Runs once all fields are read. It only forwards to ObservedPosition and does not reach the
     * extensions, whose own mappers call their completion steps.
     */
    @Override
    protected void onParseComplete() {
        super.onParseComplete();
    }

    public static final class SarExtension {
        public static final int ALTITUDE_SENSOR_GNSS = 0;
        public static final int ALTITUDE_SENSOR_BAROMETRIC = 1;

        public int altitude = BAD;

        public int altitudeSensor;

        public boolean hasAltitude;

        /**
         * For example, {"altitude": 120} gives hasAltitude true and altitude 120, while {} gives
         * hasAltitude false and altitude 0.
         */
        void onParseComplete() {
            hasAltitude = altitude != BAD;
            if (!hasAltitude) {
                altitude = 0;
            }
        }
    }

    public static final class AtoNExtension {

        public static final int FIX_TYPE_UNKNOWN = 0;
        public static final int FIX_TYPE_GPS = 1;
        public static final int FIX_TYPE_GLONASS = 2;
        public static final int FIX_TYPE_COMBINED = 3;
        public static final int FIX_TYPE_LORAN = 4;
        public static final int FIX_TYPE_CHAYKA = 5;
        public static final int FIX_TYPE_INS = 6;
        public static final int FIX_TYPE_SURVEYED = 7;
        public static final int FIX_TYPE_GALILEO = 8;
        /**
         * Values 9 to 14 have no named constant here.
         */
        public static final int FIX_TYPE_INTERNAL_GNSS = 15;

        public int fixType;

        public boolean offPosition;

    }

    public static final class MobExtension {
        public boolean fromVesselPosition;
    }

    public static final class ClassAExtension {
        public static final int NAV_STATUS_STEAMING = 0;
        public static final int NAV_STATUS_ANCHORED = 1;
        public static final int NAV_STATUS_NOT_UNDER_COMMAND = 2;
        public static final int NAV_STATUS_RESTRICTED_MANEUVERABILITY = 3;
        public static final int NAV_STATUS_CONSTRAINED_BY_DRAUGHT = 4;
        public static final int NAV_STATUS_MOORED = 5;
        public static final int NAV_STATUS_AGROUND = 6;
        public static final int NAV_STATUS_FISHING = 7;
        public static final int NAV_STATUS_SAILING = 8;
        public static final int NAV_STATUS_RESERVED_1 = 9;
        public static final int NAV_STATUS_RESERVED_2 = 10;
        public static final int NAV_STATUS_TOWING = 11;
        public static final int NAV_STATUS_PUSHING = 12;
        public static final int NAV_STATUS_RESERVED_3 = 13;
        public static final int NAV_STATUS_MOB_ACTIVE = 14;
        public static final int NAV_STATUS_MOB_UNDER_TEST = 15;
        public static final int NAV_STATUS_UNDEFINED = 15;

        public static final int SPECIAL_MANEUVER_NA = 0;
        public static final int SPECIAL_MANEUVER_NONE = 1;
        public static final int SPECIAL_MANEUVER_ENGAGED = 2;

        /**
         * A ClassAExtension read without navStatus keeps this default, 15.
         */
        public int navStatus = NAV_STATUS_UNDEFINED;

        /**
         * The int sentinel widens to -1000f, so the float comparison in onParseComplete is exact.
         */
        public float rot = BAD;

        public int specialManeuver;

        public boolean hasRot;

        /**
         * For example, {"rot": 3.0} leaves hasRot true and rot 3.0, while {} ends with hasRot
         * false and rot 0.
         */
        void onParseComplete() {
            hasRot = rot != BAD;
            if (!hasRot) {
                rot = 0f;
            }
        }

    }

    public static final class UnderwayExtension {

        public Heading hdg;

        public SOG sog;

        public COG cog;

    }

}
