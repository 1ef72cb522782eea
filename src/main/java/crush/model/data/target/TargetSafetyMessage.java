/*
 * Notification that adds an optional mmsi, message text and an integer time.
 */
package crush.model.data.target;

import crush.model.data.alarms.Notification;

public class TargetSafetyMessage extends Notification {

    public Integer mmsi;

    public String safetyMessage;

    public int time;

}
