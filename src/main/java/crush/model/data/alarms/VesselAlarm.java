package crush.model.data.alarms;

/**
 * Alarm raised for the vessel.
 */
public class VesselAlarm extends Notification {

    /**
     * Type codes start at 1, so a type left at its default of 0 matches none of them.
     */
    public static final int TYPE_ANCHOR_DRAG = 1;
    public static final int TYPE_WIND_SPEED = 2;
    public static final int TYPE_WIND_SHIFT = 3;
    public static final int TYPE_DEPTH = 4;

    /**
     * The type of alarm. Should be one of the types enumerated in this class for
     * consistency.
     */
    public int type;
}
