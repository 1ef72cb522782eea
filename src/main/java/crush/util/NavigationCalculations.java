package crush.util;

import crush.model.data.Direction;
import crush.model.data.ObservedPosition;
import crush.model.data.SOG;
import crush.model.data.position.VesselPosition;
import crush.model.data.position.VesselPositionUnderway;

/**
 * A stateful facility for computing range, bearing and CPA/TCPA.
 */
public class NavigationCalculations {

    public static final class Calculations {
        public double bearingTrue; // degrees [0,360]
        public double rangeNm;   // nautical miles
        public double cpaNm;     // nautical miles
        public long tcpaSeconds;
        public double projectedBearingTrue;   // degrees [0,360]
        public double projectedRangeNm;       // nautical miles
    }

    private double mVesselLat;
    private double mVesselLng;
    /**
     * Fix time of the vessel; the CPA math uses it on the same time scale as target times.
     */
    private long mTo;
    /**
     * Vessel velocity in m/s, with mVx pointing east and mVy pointing north.
     */
    private double mVx;
    private double mVy;
    private double mMetersPerLat;
    private double mMetersPerLon;

    /**
     * Initialize the calculator with zero vessel position and velocity parameters.
     */
    public NavigationCalculations() {
        // Anchoring at 0,0 gives the equator scale factors (about 110574 m per degree of latitude,
        // 111319 m per degree of longitude) before any real update.
        updateVessel(0, 0, 0, 0, 0);
    }

    /**
     * Update the vessel parameters.
     *
     * @param vesselPosition dead reckoned position, time, and velocity
     */
    public void updateVessel(VesselPositionUnderway vesselPosition) {
        Direction cog = vesselPosition.cog;
        float direction = 0, speed = 0;
        if (cog != null) {
            direction = cog.direction;
        }
        SOG sog = vesselPosition.sog;
        if (sog != null) {
            speed = sog.speedKts;
        }
        updateVessel(vesselPosition, direction, speed);
    }

    public void updateVesselWithBowPosition(VesselPositionUnderway vesselPosition) {
        Direction cog = vesselPosition.cog;
        float direction = 0, speed = 0;
        if (cog != null) {
            direction = cog.direction;
        }
        SOG sog = vesselPosition.sog;
        if (sog != null) {
            speed = sog.speedKts;
        }
        // This first update sets the scale factors for this latitude, which maybeAddBowPosition
        // needs to turn meter offsets into degrees; the calculator is then re-anchored at the bow.
        updateVessel(vesselPosition, direction, speed);
        if (vesselPosition.hasBowOffset) {
            maybeAddBowPosition(vesselPosition);
            updateVessel(vesselPosition.bowPosition, direction, speed);
        }
    }

    /**
     * Update the calculator with vessel position and velocity parameters.
     */
    public void updateVessel(ObservedPosition vesselPosition, float direction, float speed) {
        updateVessel(vesselPosition.latitude, vesselPosition.longitude, vesselPosition.time, direction, speed);
    }

    /**
     * Direction is in degrees clockwise from north and speed in knots; the velocity is split into
     * east and north components.
     */
    public void updateVessel(double vesselLat, double vesselLng, long time, float direction, float speed) {
        mVesselLat = vesselLat;
        mVesselLng = vesselLng;
        mTo = time;
        double latRad = Math.toRadians(mVesselLat);
        // Example at latitude 0: 111132.92 - 559.82 + 1.175 = 110574.275 m per degree.
        mMetersPerLat = 111132.92 - 559.82 * Math.cos(2 * latRad) + 1.175 * Math.cos(4 * latRad); // meters per degree latitude
        // At latitude 0 this gives 111319.34 m; it falls to 0 at the poles.
        mMetersPerLon = 111412.84 * Math.cos(latRad) - 93.5 * Math.cos(3 * latRad); // meters per degree longitude
        double vDirectionRad = Math.toRadians(direction);
        double vmps = SpeedUnit.KNOTS.toMetersPerSecond(speed);
        // Example: 10 kts at 90 degrees gives mVx of about 5.144 and mVy of about 0.
        mVx = vmps * Math.sin(vDirectionRad);
        mVy = vmps * Math.cos(vDirectionRad);
    }

    public double getMetersPerDegreeLat() {
        return mMetersPerLat;
    }

    public double getMetersPerDegreeLng() {
        return mMetersPerLon;
    }

    /**
     * Calculate the bearing, range, cpa, tcpa of a target vessel.
     *
     * @param calculations calculations to update and return, may be null
     * @param targetPosition dead reckoned position and time of target
     * @param targetDirection direction of travel for target
     * @param targetSpeed speed of target
     * @param projectSeconds time at which to calculate the projected bearing and range
     * @return the input instance if non-null, new instance initialized with
     * calculations otherwise
     */
    public Calculations calculate(Calculations calculations, ObservedPosition targetPosition,
            float targetDirection, float targetSpeed, long projectSeconds) {
        if (calculations == null) {
            calculations = new Calculations();
        }
        double dLat, dLon, eRad, Xt, Yt, Xr, Yr, cross, toCPA, cpaX, cpaY;

        // Calculate deltaX and deltaY from vessel.
        dLat = targetPosition.latitude - mVesselLat;
        dLon = targetPosition.longitude - mVesselLng;
        // Takes the short way across the antimeridian: a vessel at 179 and a target at -179 give
        // -358, which wraps to 2 degrees.
        if (dLon <= -180) {
            dLon += 2 * 180;
        }
        if (dLon > 180) {
            dLon -= 2 * 180;
        }
        // This flat offset in meters holds only with scale factors from the current vessel
        // latitude.
        Xt = dLon * mMetersPerLon;

        if (dLat <= -90) {
            dLat += 2 * 90;
        }
        if (dLat > 90) {
            dLat -= 2 * 90;
        }
        Yt = dLat * mMetersPerLat;

        // Calculate deltaVx and deltaVy between vessel and target.
        eRad = Math.toRadians(targetDirection);
        double vmps = SpeedUnit.KNOTS.toMetersPerSecond(targetSpeed);
        // From here on dLat and dLon hold the target's north and east velocity in m/s, not
        // degrees.
        dLat = vmps * Math.cos(eRad);
        dLon = vmps * Math.sin(eRad);
        // Relative velocity of the target with respect to the vessel.
        Xr = dLon - mVx;
        Yr = dLat - mVy;
        double to = targetPosition.time;
        double Dr = Xr * Xr + Yr * Yr;
        // With no relative motion the distance never changes, so CPA is the current offset and its
        // time is the later of the two fixes.
        if (Dr == 0.0) {
            toCPA = Math.max(mTo, to);
            cpaY = Yt;
            cpaX = Xt;
        } else {

            // Dot product of the relative offset at t = 0 with the relative velocity; -cross/Dr
            // minimizes the distance, so toCPA is an absolute time on the scale of mTo and to, not
            // an offset from either fix.
            cross = Xr * (mVx * mTo + Xt - dLon * to) + Yr * (mVy * mTo + Yt - dLat * to);
            toCPA = -cross / Dr;

            cpaX = Xt + Xr * toCPA + mVx * mTo - dLon * to;
            cpaY = Yt + Yr * toCPA + mVy * mTo - dLat * to;
        }

        calculations.bearingTrue = bearing(Xt, Yt);
        calculations.rangeNm = LengthUnit.METERS.toNM(Math.sqrt(Xt * Xt + Yt * Yt));
        calculations.cpaNm = LengthUnit.METERS.toNM(Math.sqrt(cpaX * cpaX + cpaY * cpaY));
        calculations.tcpaSeconds = Math.round(toCPA);

        // The same relative-position formula evaluated at t = projectSeconds, on the same time
        // scale as toCPA.
        dLon = Xt + Xr * projectSeconds + mVx * mTo - dLon * to;
        dLat = Yt + Yr * projectSeconds + mVy * mTo - dLat * to;
        calculations.projectedBearingTrue = bearing(dLon, dLat);
        calculations.projectedRangeNm = LengthUnit.METERS.toNM(Math.sqrt(dLon * dLon + dLat * dLat));
        return calculations;
    }

    /**
     * Calculate only the bearing and range of a target vessel.
     *
     * @param calculations calculations to update and return, may be null
     * @param targetPosition dead reckoned position and time of target
     * @return the input instance if non-null, new instance initialized with
     * calculations otherwise
     */
    public Calculations calculateBearingRange(Calculations calculations, ObservedPosition targetPosition) {
        if (calculations == null) {
            calculations = new Calculations();
        }
        double dLat, dLon, Xt, Yt;

        // Calculate deltaX and deltaY from vessel.
        dLon = targetPosition.longitude - mVesselLng;
        dLat = targetPosition.latitude - mVesselLat;

        // Wraps across the antimeridian as in calculate; velocities and fix times are not used
        // here.
        if (dLon <= -180) {
            dLon += 2 * 180;
        }
        if (dLon > 180) {
            dLon -= 2 * 180;
        }
        Xt = dLon * mMetersPerLon;

        if (dLat <= -90) {
            dLat += 2 * 90;
        }
        if (dLat > 90) {
            dLat -= 2 * 90;
        }
        Yt = dLat * mMetersPerLat;

        calculations.bearingTrue = bearing(Xt, Yt);
        calculations.rangeNm = LengthUnit.METERS.toNM(Math.sqrt(Xt * Xt + Yt * Yt));

        return calculations;
    }

    /**
     * Populate bow position from vessel.
     *
     * @param vesselPosition vessel position to update
     */
    public void maybeAddBowPosition(VesselPosition vesselPosition) {
        // An existing bow position is kept and not recomputed.
        if (vesselPosition.bowPosition != null) {
            return;
        }

        ObservedPosition bowPosition = new ObservedPosition();
        vesselPosition.bowPosition = bowPosition;

        // Without a bow offset the bow position equals the vessel position and time.
        double lat = bowPosition.latitude = vesselPosition.latitude;
        double lon = bowPosition.longitude = vesselPosition.longitude;
        bowPosition.time = vesselPosition.time;
        if (vesselPosition.hasBowOffset) {
            // Meters to degrees with the current scale factors: 20 m north at the equator adds
            // about 0.000181 degrees.
            bowPosition.latitude = lat + vesselPosition.latBowOffsetMeters / mMetersPerLat;
            bowPosition.longitude = lon + vesselPosition.lonBowOffsetMeters / mMetersPerLon;
        }
    }

    /**
     * x is east and y is north, so atan2(x, y) measures clockwise from north; west (-1, 0) gives
     * -90, which is returned as 270.
     */
    private static double bearing(double dLon, double dLat) {
        double result = Math.toDegrees(Math.atan2(dLon, dLat));
         return result < 0 ? 360 + result : result;
    }
}
