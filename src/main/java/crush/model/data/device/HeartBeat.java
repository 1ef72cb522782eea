/*
 * A heartbeat holding a device time in milliseconds and an optional simulation name.
 */
package crush.model.data.device;

import crush.model.data.JsonValueType;

public class HeartBeat extends JsonValueType {
    public long deviceTimeMillis;
    public String simulation;
}
