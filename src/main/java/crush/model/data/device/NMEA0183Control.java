/*
 * A ControlType for NMEA 0183 settings: five echo flags plus input and output baud rates.
 */
package crush.model.data.device;

import crush.model.data.ControlType;

public class NMEA0183Control extends ControlType {
    /**
     * The four baud rates listed for choosing, for example 4800 or 38400.
     */
    public static final int[] BAUD_RATES = {4800, 9600, 19200, 38400};

    public boolean echoVDO;
    public boolean echoNMEA;
    public boolean echoAIS;
    public boolean echoN2K;
    public boolean echoGPS;
    public int inBaud;
    public int outBaud;
}
