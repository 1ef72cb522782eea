/*
 * Converts speeds between knots and meters per second, taking a nautical mile as 1852 m, so 1 knot
 * = 1852/3600 ≈ 0.5144 m/s.
 */
package crush.util;

public enum SpeedUnit {
    KNOTS {
        @Override
        public double toKnots(double value) {
            return value;
        }

        @Override
        public double toMetersPerSecond(double value) {
            return value * KTS_TO_MPS;
        }
    },
    METERS_PER_SECOND{
        @Override
        public double toKnots(double value) {
            return value * MPS_TO_KTS;
        }

        @Override
        public double toMetersPerSecond(double value) {
            return value;
        }
    };

    private static double METERS_PER_NM = 1852d;
    private static double KTS_TO_MPS = METERS_PER_NM / 3600;
    /**
     * Computed from KTS_TO_MPS, so it must stay declared after it; 1 m/s ≈ 1.944 knots.
     */
    private static double MPS_TO_KTS = 1d / KTS_TO_MPS;

    public abstract double toKnots(double value);

    public abstract double toMetersPerSecond(double value);
}
