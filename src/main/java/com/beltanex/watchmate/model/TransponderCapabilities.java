/*
 * Plain value object holding the boolean features a transponder advertises, plus its DeviceModel,
 * all as public fields that callers set directly. equals and hashCode let two capability sets be
 * compared flag by flag.
 */
package com.beltanex.watchmate.model;

/**
 * Class describing advertised transponder capabilities
 */
public class TransponderCapabilities {

    // Device model
    public DeviceModel deviceModel;

    // Transponder features
    public boolean advancedGps;
    public boolean targetFiltering;
    public boolean partialTargetFiltering;
    public boolean nmeaEcho;

    public boolean simulation;
    public boolean externalAlarmTest;
    public boolean alarmProfileEdit;

    public boolean anchorWatch;
    public boolean externalSwitchFunction;

    // V3 transponder features
    public boolean v3AnchorWatch;

    public boolean resetPreferences;
    public boolean calibrateTouchScreen;
    public boolean alarms;
    public boolean breadCrumbs;


    /**
     * Combines eleven flags with the usual multiply-by-31 scheme, using the 1231/1237 constants
     * that Boolean.hashCode uses. partialTargetFiltering and v3AnchorWatch are compared by equals
     * but not hashed here; equal objects still get equal hashes, and objects that differ only in
     * those two flags share a hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (advancedGps ? 1231 : 1237);
        result = prime * result + (alarms ? 1231 : 1237);
        result = prime * result + (anchorWatch ? 1231 : 1237);
        result = prime * result + (nmeaEcho ? 1231 : 1237);
        result = prime * result + (targetFiltering ? 1231 : 1237);
        result = prime * result + (externalSwitchFunction ? 1231 : 1237);
        result = prime * result + (simulation ? 1231 : 1237);
        result = prime * result + (externalAlarmTest ? 1231 : 1237);
        result = prime * result + (resetPreferences ? 1231 : 1237);
        result = prime * result + (calibrateTouchScreen ? 1231 : 1237);
        result = prime * result + (breadCrumbs ? 1231 : 1237);
        return result;
    }

    /**
     * Requires exactly the same class, not a subclass, then compares thirteen flags. deviceModel
     * and alarmProfileEdit are not compared, so two objects that differ only there count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        TransponderCapabilities other = (TransponderCapabilities) obj;
        if (advancedGps != other.advancedGps)
            return false;
        if (alarms != other.alarms)
            return false;
        if (anchorWatch != other.anchorWatch)
            return false;
        if (nmeaEcho != other.nmeaEcho)
            return false;
        if (targetFiltering != other.targetFiltering)
            return false;
        if (partialTargetFiltering != other.partialTargetFiltering)
            return false;
        if (externalSwitchFunction != other.externalSwitchFunction)
            return false;
        if (simulation != other.simulation)
            return false;
        if (externalAlarmTest != other.externalAlarmTest)
            return false;
        if (resetPreferences != other.resetPreferences)
            return false;
        if (calibrateTouchScreen != other.calibrateTouchScreen)
            return false;
        if (breadCrumbs != other.breadCrumbs)
            return false;
        if (v3AnchorWatch != other.v3AnchorWatch)
            return false;
        return true;
    }
}
