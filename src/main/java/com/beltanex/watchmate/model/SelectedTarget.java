/*
 * Holds a single mutable mmsi number, set at construction.
 */
package com.beltanex.watchmate.model;

public class SelectedTarget {
    public int mmsi;
    public SelectedTarget(int mmsi) {
        this.mmsi = mmsi;
    }
}
