/*
 * Public-field model of transponder state, filled and written by its JSON mapper; Channel holds
 * the values for one entry of the channels array.
 */
package crush.model.data.device;

import crush.model.data.JsonValueType;
import crush.model.data.Variation;

@SuppressWarnings("unused")
public class Transponder extends JsonValueType {

    public boolean acceptableVSWR;
    public boolean antennaInUse;
    /**
     * Null when the JSON has no array under this key; individual entries can also be null.
     */
    public Channel[] channels;
    public boolean gpsPositionFix;
    public boolean mmsiConfigured;
    public boolean positionReportSent;
    public boolean silentModeIsOff;
    public boolean startupComplete;
    public Variation variation;
    public int extSwitchState;
    public int vswrLevel;
    public String simulation;

    @SuppressWarnings({"WeakerAccess", "unused"})
    public static final class Channel extends JsonValueType {
        public float frequency;
        public String mode;
        public int rssi;
        public int rxCount;
        public int txCount;
    }
}
