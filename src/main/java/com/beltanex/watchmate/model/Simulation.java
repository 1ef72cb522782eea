/*
 * Immutable description of a simulation: its file name, whether it is running, and a display name
 * derived from the file.
 */
package com.beltanex.watchmate.model;

public class Simulation {

    public final boolean isRunning;
    public final String simluationFile;


    public final String simluationName;

    Simulation(String simulationFile, boolean isRunning) {
        this.isRunning = isRunning;
        this.simluationFile = simulationFile;
        // A null file gives a null name instead of failing inside stripSuffix.
        if (simulationFile != null) {
            this.simluationName = stripSuffix(simulationFile);
        } else {
            this.simluationName = null;
        }
    }

    private String stripSuffix(String filename) {
        // Cuts at the last dot only: "harbour.sim" gives "harbour", "a.b.sim" gives "a.b", and a
        // name with no dot is returned unchanged.
        int i = filename.lastIndexOf('.');
        if (i >= 0) {
            return filename.substring(0, i);
        } else {
            return filename;
        }
    }
}
