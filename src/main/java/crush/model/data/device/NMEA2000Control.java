package crush.model.data.device;

import crush.model.data.ControlType;

/**
 * A ControlType for NMEA 2000 output rates and device and system instance numbers.
 */
public class NMEA2000Control extends ControlType {
    public int positionRate;
    public int cogRate;
    public int deviceInstance;
    public int systemInstance;
}
