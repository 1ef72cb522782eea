/*
 * A notification about a target, with an optional integer mmsi that may be null.
 */
package crush.model.data.alarms;

public class TargetAlarm extends Notification {

    public Integer mmsi;

}
