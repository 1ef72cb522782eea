/*
 * Mutable holder for an mmsi string, a Position, a COG and a float sog; toString joins them into
 * one line and prints null for any unset object field.
 */
package com.beltanex.watchmate.model;

import crush.model.data.COG;

public class PositionReport  {
    public String mmsi;
    public Position position;
    public COG cog;
    public float sog;

    @Override public String toString() {
        return "ObservedPosition report: " + mmsi + " at " +
                position + " cog:" + cog +
                " sog:" + Float.toString(sog);
    }

}
