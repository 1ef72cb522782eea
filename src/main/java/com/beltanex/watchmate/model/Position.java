/*
 * Holds a latitude and longitude as two immutable Arc values in signed decimal degrees, and
 * converts them to and from Android Location and to ObservedPosition. Arc is built either from
 * whole degrees plus minutes or from decimal degrees, and splits back into truncated degrees and
 * unsigned minutes; toString uses these to print degree-minute text with an explicit sign.
 */
package com.beltanex.watchmate.model;

import android.location.Location;

import crush.model.data.ObservedPosition;

public class Position  {

    public static class Arc {
        public final double degrees;
        public Arc(int degrees, float minutes) {
            // Example: Arc(45, 30.0f) gives 45.5; the addition is done in float before widening to
            // double.
            this.degrees = degrees + (minutes / 60.0f);
        }
        public Arc(double degrees){
            this.degrees = degrees;
        };
        public Arc negate() {
            return new Arc(-degrees);
        }
        public int getDegrees() {
            // Truncates toward zero, so -45.5 gives -45 and -0.5 gives 0.
            return (int)(degrees);
        }
        public double getMinutes() {
            // Uses the absolute fractional part, so both 45.5 and -45.5 give 30.0 minutes.
            return Math.abs(degrees) % 1.0 * 60.0;
        }
    }
    public final Arc lat;
    public final Arc lng;
    public Position(double lat, double lng) {
        this.lat = new Arc(lat);
        this.lng = new Arc(lng);
    }
    public Position(Arc lat, Arc lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public static Position fromLocation(Location location) {
        return new Position(location.getLatitude(), location.getLongitude());
    }


    public ObservedPosition toObservedPosition() {
        ObservedPosition p = new ObservedPosition();
        p.latitude = lat.degrees;
        p.longitude= lng.degrees;
        return p;
    }
    public Location toLocation() {
        Location l = new Location("");
        l.setLatitude(lat.degrees);
        l.setLongitude(lng.degrees);
        return l;
    }

    public String toString() {
        // The sign is printed on its own because getDegrees loses it between -1 and 0: -0.5 prints
        // as "-0 30.0000". Example: lat 45.5, lng -122.25 prints "45 30.0000:-122 15.0000".
        return String.format("%s%d %.4f:%s%d %.4f",
                lat.degrees < 0 ? "-" : "", Math.abs(lat.getDegrees()), lat.getMinutes(),
                lng.degrees < 0 ? "-" : "", Math.abs(lng.getDegrees()), lng.getMinutes());
    }
}
