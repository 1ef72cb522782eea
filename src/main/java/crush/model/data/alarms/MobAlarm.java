/*
 * A target alarm with a safety message and a type code that onParseComplete derives from types
 * when none was given.
 */
package crush.model.data.alarms;

public class MobAlarm extends TargetAlarm {

    public static final int TYPE_UNKOWN = 0, TYPE_MOB = 1, TYPE_EPIRB = 2, TYPE_SART = 3;

    public String safetyMsg;
    public int type = -1;
    public int[] types;

    public void onParseComplete() {
        // -1 marks type as unset: types [3] gives 3, while null or [1, 2] give TYPE_UNKOWN.
        if (type == -1) {
            if (types == null || types.length != 1)
                type = TYPE_UNKOWN;
            else
                type = types[0];
        }
    }

}
