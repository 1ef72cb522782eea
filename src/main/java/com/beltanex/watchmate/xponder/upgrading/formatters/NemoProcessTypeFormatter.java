/*
 * Maps an internal process name to a display label for the overall upgrade step, and any unmatched
 * name gives "Unknown".
 */
package com.beltanex.watchmate.xponder.upgrading.formatters;

public class NemoProcessTypeFormatter {

    public static String getOverallProcessName(String processName){

        // A null name throws NullPointerException, because a switch on a String dereferences it.
        switch (processName){
            case "NEMOMIMOSA":
                return "Transponder";
            case "NEMOLIBS":
                return "Libraries";
            case "NEMOPLATFORM":
                return "System";
            case "NEMOSHORT":
                return "Application";
            default:
                return "Unknown";
        }
    }

}
