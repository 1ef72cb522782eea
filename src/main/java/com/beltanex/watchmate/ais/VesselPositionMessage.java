package com.beltanex.watchmate.ais;

import com.beltanex.watchmate.model.Position;

/**
 * A class A (types 1-3) or class B (types 18, 19) position report. The raw values keep the
 * message's units: SOG in 0.1 kn, longitude and latitude in 1/10000 minute, COG in 0.1 degree.
 */
public class VesselPositionMessage extends AisMessage {

    private static final int MINUTES_E4_PER_DEGREE = 600000;
    // "not available" values; longitude 181 and latitude 91 fail the range test.
    private static final int SOG_NA = 1023;
    private static final int COG_NA = 3600;

    private final int mSog;
    private final int mLon;
    private final int mLat;
    private final int mCog;

    /**
     * SOG is 10 bits at sogStart, then 1 accuracy bit, longitude 28 bits, latitude 27 bits and
     * COG 12 bits.
     */
    VesselPositionMessage(int userId, Sixbit bits, int sogStart) throws SixbitException {
        super(userId);
        mSog = bits.getInt(sogStart, 10);
        mLon = bits.getSignedInt(sogStart + 11, 28);
        mLat = bits.getSignedInt(sogStart + 39, 27);
        mCog = bits.getInt(sogStart + 66, 12);
    }

    /**
     * False when any of position, SOG or COG is "not available" (lon 181, lat 91, SOG 1023,
     * COG 3600) or out of range.
     */
    public boolean isMessageValid() {
        return mSog != SOG_NA
                && Math.abs(mLon) <= 180 * MINUTES_E4_PER_DEGREE
                && Math.abs(mLat) <= 90 * MINUTES_E4_PER_DEGREE
                && mCog < COG_NA;
    }

    /**
     * Signed decimal degrees, north and east positive.
     */
    public Position getPosition() {
        return new Position((double) mLat / MINUTES_E4_PER_DEGREE, (double) mLon / MINUTES_E4_PER_DEGREE);
    }

    /**
     * Course over ground in degrees true.
     */
    public float getCOG() {
        return mCog / 10f;
    }

    /**
     * Speed over ground in knots; 102.2 means 102.2 kn or more.
     */
    public float getSOG() {
        return mSog / 10f;
    }
}
