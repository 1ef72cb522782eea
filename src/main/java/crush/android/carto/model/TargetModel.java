/*
 * Plain mutable holder of public fields (integer codes, a nullable Long time, a float and several
 * boolean flags) with no methods, so callers read and write them directly.
 */
package crush.android.carto.model;

public final class TargetModel {
    public int     mmsi;
    public Long    firstReportTime;
    public boolean atonOffPosition;
    public boolean hasSog;
    public float   sog;
    public int     vesselType;
    public int     atonType;
    public boolean lost;
    public boolean selected;
    public boolean isFleet;
    public boolean isFiltered;
    public int     targetType;
    public boolean atonVirtual;
    public int     dangerState;
    public boolean classA;
}
