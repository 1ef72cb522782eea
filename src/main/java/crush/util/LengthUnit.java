/*
 * Converts a distance from the constant's own unit into nautical miles, meters or feet, with each
 * constant overriding all three methods. Any conversion that neither starts nor ends in meters
 * goes through meters. For example, NMS.toFeet(1) = 1 × 1852 × 3.28084 ≈ 6076.1.
 */
package crush.util;

public enum LengthUnit {
    NMS {
        @Override
        public double toNM(double value) {
            return value;
        }

        @Override
        public double toMeters(double value) {
            return value * METERS_PER_NM;
        }

        @Override
        public double toFeet(double value) {
            return value * METERS_PER_NM * FEET_PER_METER;
        }
    },
    METERS {
        @Override
        public double toNM(double value) {
            return value * NMS_PER_METER;
        }

        @Override
        public double toMeters(double value) {
            return value;
        }

        @Override
        public double toFeet(double value) {
            return value * FEET_PER_METER;
        }
    },
    FEET {
        @Override
        public double toNM(double value) {
            // Feet are turned into meters and then into nautical miles: 6076.12 × (1/3.28084) ×
            // (1/1852) ≈ 1.0.
            return value * NMS_PER_METER * METERS_PER_FOOT;
        }

        @Override
        public double toMeters(double value) {
            return value * METERS_PER_FOOT;
        }

        @Override
        public double toFeet(double value) {
            return value;
        }
    };

    /**
     * Each reciprocal below is computed from the field just above it, so these declarations must
     * keep this order.
     */
    private static double METERS_PER_NM = 1852d;
    private static double NMS_PER_METER = 1d / METERS_PER_NM;
    private static double FEET_PER_METER = 3.28084d;
    private static double METERS_PER_FOOT = 1d / FEET_PER_METER;

    public abstract double toNM(double value);

    public abstract double toMeters(double value);

    public abstract double toFeet(double value);
}
