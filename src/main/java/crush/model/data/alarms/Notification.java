/*
 * Four integer fields that identify a notification and record its time.
 */
package crush.model.data.alarms;

import crush.model.data.JsonValueType;

public class Notification extends JsonValueType {

    public int notificationId;

    public int assignedId;

    public int eventId;
    public int time; // timestamp of the notification

}
