/*
 * Control settings for a transponder that add an external-alarm mode and an external-switch
 * function to ControlType; the constants below name the int values for each.
 */
package crush.model.data.device;

import crush.model.data.ControlType;

@SuppressWarnings("unused")
public class TransponderControl extends ControlType {
    public static final int EXTERNAL_ALARM_OFF = 0;
    public static final int EXTERNAL_ALARM_INTERNAL = 1;
    public static final int EXTERNAL_ALARM_EXTERNAL = 2;
    public static final int EXTERNAL_ALARM_BOTH = 3;
    public static final int EXTERNAL_ALARM_EXTERNAL_PULSE = 4;
    public static final int EXTERNAL_ALARM_INTERNAL_PULSE = 5;
    public static final int EXTERNAL_SWITCH_FUNCTION_SILENT_MODE = 0;
    public static final int EXTERNAL_SWITCH_FUNCTION_DEPRECATED = 1;
    public static final int EXTERNAL_SWITCH_FUNCTION_MUTE = 2;
    public static final int EXTERNAL_SWITCH_FUNCTION_RESET_ANCHOR = 3;
    /**
     * The mapper copies any int here as it is, without checking it against these constants.
     */
    public int extSwitchFunc;
    public int externalAlarm;
}
