/*
 * Reports NMEA 2000 bus status: the bus state, the address and the product code.
 */
package crush.model.data.device;

import crush.model.data.JsonValueType;

public class NMEA2000 extends JsonValueType {
    /**
     * busState values run from -1 (unsupported) up to 2 (off).
     */
    public static final int BUS_STATE_UNSUPPORTED = -1;
    public static final int BUS_STATE_ON = 0;
    public static final int BUS_STATE_WARNING = 1;
    public static final int BUS_STATE_OFF = 2;

    public int busState;
    public int address;
    public int productCode;
}
