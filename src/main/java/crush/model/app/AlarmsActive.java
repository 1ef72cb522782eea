package crush.model.app;

import crush.model.RetainForSeconds;

/**
 * Clients can check to see if 1) alarms are active and 2) if their acknowledge attempt has failed.
 *
 */

@RetainForSeconds(3600L)
public class AlarmsActive {

    /**
     * Only these three instances exist, so states can be compared by identity. Each is retained
     * one hour without tickling, then removed and posted as ExpiredData.
     */
    public static final AlarmsActive NOT_ACTIVE = new AlarmsActive(false, false);
    public static final AlarmsActive ACTIVE = new AlarmsActive(true, false);
    public static final AlarmsActive REACTIVATE = new AlarmsActive(true, true);

    public final boolean active;
    public final boolean acknowledgeFailed;

    private AlarmsActive(boolean active, boolean acknowledgeFailed) {

        this.active = active;
        this.acknowledgeFailed = acknowledgeFailed;
    }
}
