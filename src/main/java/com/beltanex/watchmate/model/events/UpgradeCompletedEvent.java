/*
 * Carries a completion message in a public field.
 */
package com.beltanex.watchmate.model.events;

public class UpgradeCompletedEvent {
    public String message;
    public  UpgradeCompletedEvent(String message){
        this.message = message;
    }
}
