/*
 * Holds one public flag, false until a holder sets it.
 */
package com.beltanex.watchmate.model.events;

public class UpgradeFileCompletedEvent {
    public boolean done;
}
