/*
 * Public fields for file count, position, percent done and two status texts.
 */
package com.beltanex.watchmate.model.events;

public class UpgradeProgressEvent {
    public int fileNumber;
    public int totalFiles;
    public int percentage;
    public String overallProcessMessage;
    public String currentProcessMessage;
}
