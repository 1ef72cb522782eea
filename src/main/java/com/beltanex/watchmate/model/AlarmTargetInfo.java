/*
 * Copies the alarm-relevant fields of a Target into a Parcelable so they can be passed through
 * Android Parcels. from() builds the copy. writeToParcel and CREATOR.createFromParcel must handle
 * the same seven fields in the same order: name, alarmType, mmsi, rangeNM, bearingT, order,
 * dangerState. A Parcel carries no field names, so that order is the only thing that matches each
 * value to its field.
 */
package com.beltanex.watchmate.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This one contains elevated alarm target info as a parcelable.
 */
public class AlarmTargetInfo implements Parcelable {
    public String mmsi;
    public int order;
    public int dangerState;
    public String name; // human readable target name
    public String alarmType; // type of alarm
    public float rangeNM; // range in NM
    public float bearingT; // true bearing in degrees.

    /**
     * Copies field by field; the String fields share references with the source Target, and
     * primitives are copied by value.
     */
    public static AlarmTargetInfo from(Target in) {
        AlarmTargetInfo result = new AlarmTargetInfo();
        result.mmsi = in.mmsi;
        result.order = in.order;
        result.dangerState = in.dangerState;
        result.name = in.name;
        result.alarmType = in.alarmType;
        result.rangeNM = in.rangeNM;
        result.bearingT = in.bearingT;
        return result;
    }

    /**
     * Any change of order or type here must be mirrored in createFromParcel, or each later value
     * would be read into the wrong field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(alarmType);
        dest.writeString(mmsi);
        dest.writeFloat(rangeNM);
        dest.writeFloat(bearingT);
        dest.writeInt(order);
        dest.writeInt(dangerState);
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<AlarmTargetInfo> CREATOR
    = new Parcelable.Creator<AlarmTargetInfo>() {
        public AlarmTargetInfo createFromParcel(Parcel in) {
            AlarmTargetInfo result = new AlarmTargetInfo();
            result.name = in.readString();
            result.alarmType = in.readString();
            result.mmsi = in.readString();
            result.rangeNM = in.readFloat();
            result.bearingT = in.readFloat();
            result.order = in.readInt();
            result.dangerState = in.readInt();
            return result;
        }

        public AlarmTargetInfo[] newArray(int size) {
            return new AlarmTargetInfo[size];
        }
    };
}
