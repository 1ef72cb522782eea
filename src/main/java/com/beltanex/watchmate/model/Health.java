/*
 * Flags describing connection and position state; only hasPosition decides isHealthy. equals
 * compares all four flags, while hashCode combines three of them and leaves out isTransmitting.
 * Objects equal by equals still get equal hashes.
 */
package com.beltanex.watchmate.model;

/**
 * Confidence in the current state of the connection and position.
 */
public class Health {
    public boolean hasPosition;

    public boolean isConnected;
    public boolean wifiOn;

    public boolean isTransmitting;


    public boolean isHealthy() {
        return hasPosition;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false, folded in with
        // the prime 31.
        result = prime * result + (hasPosition ? 1231 : 1237);
        result = prime * result + (isConnected ? 1231 : 1237);
        result = prime * result + (wifiOn ? 1231 : 1237);

        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Health other = (Health) obj;
        if (hasPosition != other.hasPosition)
            return false;
        if (isConnected != other.isConnected)
            return false;
        if (wifiOn != other.wifiOn)
            return false;
        if (isTransmitting != other.isTransmitting)
            return false;
        return true;
    }

}
