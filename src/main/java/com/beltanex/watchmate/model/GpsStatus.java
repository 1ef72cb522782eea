package com.beltanex.watchmate.model;

import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Represents the status of the GPS
 */
public class GpsStatus {

    public static final int FIX_TYPE_INVALID = 0; // no fix
    public static final int FIX_TYPE_2D = 2; // 2D fix
    public static final int FIX_TYPE_3D = 3; // 3D fix

    public boolean hasGSA; // if GSA data was parsed
    public boolean hasGSV; // if GSV data was parsed

    public int fixType = FIX_TYPE_INVALID; // one of the FIX_TYPE_ constants
    public float hdop; // horizontal dilution of precision
    public SortedMap<String, Satellite> satellites = new TreeMap<>(); // by prn

    public static class Satellite {
        /** Satellite ID ('PRN'). */
        public String prn;
        /** Signal strength. */
        public int signal;
        /** Elevation above the horizon, in degrees. */
        public int elevation;
        /** Azimuth, in degrees. */
        public int azimuth;
        /** Did this satellite get used in the last estimation? */
        public boolean active;

    }
}
