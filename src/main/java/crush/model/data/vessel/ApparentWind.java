/*
 * Holds an apparent wind reading as an integer direction and a float speed.
 */
package crush.model.data.vessel;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;

@RetainForSeconds(RetainForSeconds.DEFAULT)
public class ApparentWind extends JsonValueType {
    public int direction;
    public float speed;
}
