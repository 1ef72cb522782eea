/*
 * Carries computed values for one target: bearing, range, closest-approach figures, a danger
 * state, a priority and alarm flags, under a 600-second retention annotation.
 */
package crush.model.data.target;

import crush.model.RetainForSeconds;
import crush.model.data.JsonValueType;

@RetainForSeconds(10 * 60) // 10 minutes
public class TargetCalculations extends JsonValueType
{
    /**
     * Codes for dangerState; the mapper stores whatever integer the JSON holds without checking it
     * against these.
     */
    public static final int DANGER_STATE_INVALID = 0;
    public static final int DANGER_STATE_NONE = 1;
    public static final int DANGER_STATE_WARNING = 2;
    public static final int DANGER_STATE_DANGER = 3;

    public Integer mmsi;
    public float bearing;
    public boolean isFiltered;
    public float range;
    public float cpa;
    public long tcpa;
    public int dangerState;
    public int priority;
    public boolean hasCpa;
    public boolean isLost;

    public boolean proximityAlarmTriggered;
    public boolean guardAlarmTriggered;
    public boolean cpaAlarmTriggered;

    void onParseComplete()
    {
        // True only for a strictly positive tcpa, so tcpa 30 gives true and 0 or a negative value
        // gives false; the mappers call this after parsing.
        this.hasCpa = this.tcpa > 0;
    }
}
