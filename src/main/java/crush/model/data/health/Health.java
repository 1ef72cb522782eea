/*
 * Health record whose only JSON-mapped field is deviceStatus; the STATUS fields name the status
 * values 1 through 5.
 */
package crush.model.data.health;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;

@SuppressWarnings("unused") @RetainForSeconds(RetainForSeconds.LONG_TIME)
public class Health extends JsonValueType {

    int STATUS_OK = 1;
    int STATUS_WARNING_INTENTIONAL = 2;
    int STATUS_WARNING_FAULT = 3;
    int STATUS_STARTING = 4;
    int STATUS_FAILED = 5;

    boolean mmsiNotSet;
    public int deviceStatus;

}
