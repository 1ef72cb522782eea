/*
 * Per-target settings keyed by mmsi: a name override, alarm and fleet flags and an optional
 * proximity guard, added to ControlType's fields.
 */
package crush.model.data.target;

import crush.model.RetainForSeconds;
import crush.model.data.ControlType;

@RetainForSeconds(600) // 10 minutes
public class TargetControl extends ControlType
{
    public Integer mmsi;
    public String nameOverride;
    public boolean alarmsEnabled;
    public Float proximityGuard;
    public boolean isFleet;
}
