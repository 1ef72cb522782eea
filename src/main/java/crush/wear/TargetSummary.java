/*
 * Holds an array of targets plus four public integer counters.
 */
package crush.wear;

import crush.model.data.target.Target;

public class TargetSummary {
    public Target[] targets;
    public int threat;
    public int danger;
    public int filtered;
    public int total;
}
