/*
 * A target alarm carrying an array of integer type codes, with three named constants.
 */
package crush.model.data.alarms;

public class CollisionAlarm extends TargetAlarm {


    public static final int TYPE_CPA = 1, TYPE_GUARD = 2, TYPE_PROXIMITY = 3;

    public int[] types;

}
