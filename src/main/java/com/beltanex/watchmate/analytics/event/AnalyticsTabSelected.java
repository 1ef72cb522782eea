/*
 * Immutable bus event carrying the index and name of a newly selected tab.
 */
package com.beltanex.watchmate.analytics.event;

public class AnalyticsTabSelected {
    public final int position;
    public final String name;

    public AnalyticsTabSelected(int position, String name) {
        this.position = position;
        this.name = name;
    }
}
