/*
 * A ControlType that adds three GPS on/off settings.
 */
package crush.model.data.device;

import crush.model.data.ControlType;

public class GPSControl extends ControlType {
    public boolean gpsSmooth;
    public boolean gpsSBAS;
    public boolean gpsFastUpdate;
}
