/*
 * Carries the integer id of a notification as a JSON value type.
 */
package crush.model.data.alarms;

import crush.model.data.JsonValueType;

public class CancelNotification extends JsonValueType {
    public int notificationId;
}
