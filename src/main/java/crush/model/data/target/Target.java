/*
 * Gathers everything known about one vessel or device, keyed by its MMSI. The name, info,
 * position, control, calculation and safety-message parts arrive separately and are attached
 * through setters or direct field writes. Equality and hashing depend only on mmsi. Ordering
 * compares calculation priority first and falls back to mmsi.
 */
package crush.model.data.target;

import crush.util.MmsiUtil;

public class Target implements Comparable<Target>
{
    /**
     * Fixed key that may be null; a null key equals only other null-keyed targets.
     */
    public final Integer mmsi;
    public final int targetType;
    public long lastUpdateMillis;
    public TargetName name;
    public TargetInfo info;
    public TargetPosition position;
    public TargetControl control;
    public TargetCalculations calculations;
    public TargetSafetyMessage[] messages;

    public Target(Integer key)
    {
        this.mmsi = key;
        // The device class is derived once from the key through MmsiUtil.is and is never
        // recomputed, even if parts change.
        this.targetType = MmsiUtil.is(this.mmsi);
    }

    /**
     * Create a clone of the given operand
     */
    public Target(Target operand)
    {
        // Copies references only, so the part objects and the messages array are shared with
        // operand; changing a shared TargetSafetyMessage is seen by both targets, while assigning
        // a new array to one target leaves the other unchanged.
        this.mmsi = operand.mmsi;
        this.targetType = operand.targetType;
        this.lastUpdateMillis = operand.lastUpdateMillis;
        this.name = operand.name;
        this.info = operand.info;
        this.position = operand.position;
        this.control = operand.control;
        this.messages = operand.messages;
        this.calculations = operand.calculations;
    }

    public boolean isMob()
    {
        // Target types of man-overboard and distress beacon devices
        return this.targetType == MmsiUtil.IS_MOB
                || this.targetType == MmsiUtil.IS_EPIRB
                || this.targetType == MmsiUtil.IS_SART;
    }

    public void setTargetName(TargetName name)
    {
        this.name = name;
    }

    public void setTargetInfo(TargetInfo info)
    {
        this.info = info;
    }

    public void setTargetPosition(TargetPosition position)
    {
        this.position = position;
    }

    public void setTargetCalculations(TargetCalculations calculations)
    {
        this.calculations = calculations;
    }

    public void setTargetControl(TargetControl control)
    {
        this.control = control;
    }


    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Target target = (Target) o;
        return mmsi != null ? mmsi.equals(target.mmsi) : target.mmsi == null;
    }

    @Override
    public int hashCode()
    {
        return mmsi != null ? mmsi.hashCode() : 0;
    }

    @Override
    public int compareTo(Target o)
    {
        // A matching mmsi returns 0 before priority is looked at, so compareTo agrees with equals.
        if (this.equals(o))
        {
            return 0;
        }
        else if (this.calculations != null && o.calculations != null && this.calculations.priority != o.calculations.priority)
        {
            // Lower priority sorts first, e.g. priority 2 against 5 gives -3.
            return this.calculations.priority - o.calculations.priority;
        }
        else if (this.mmsi == null)
        {
            // Reached when either calculations part is missing or both priorities are equal; a
            // null mmsi then sorts before any non-null one.
            return -1;
        }
        else if (o.mmsi == null)
        {
            return 1;
        }
        else
        {
            return this.mmsi.compareTo(o.mmsi);
        }
    }
}
