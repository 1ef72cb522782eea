/*
 * Immutable apparent-wind reading of speed in knots, direction and side.
 */
package com.beltanex.watchmate.model;

public class RelativeWind  {
    public final float mSpeedKnts;
    public final float mDirection;
    public final int mSide;

    public RelativeWind(final float speedKnts, final float direction, final int side) {
        this.mSpeedKnts = speedKnts;
        this.mDirection = direction;
        this.mSide = side;
    }

    public String toString() {
        // Direction is truncated to whole degrees; any side value other than Constants.PORT prints
        // as starboard.
        return String.format("Apparent Window: %.1f %d %s", mSpeedKnts,(int)mDirection,
                (mSide == Constants.PORT) ? "port" : "starboard");
    }



}
