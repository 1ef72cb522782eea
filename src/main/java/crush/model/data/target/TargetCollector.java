/*
 * Caches Target objects by MMSI in an AbstractCollector set to a 15-minute duration and merges
 * each incoming part into its target. Every add overload finds or creates the target through
 * getTarget and then replaces the matching part, so the most recent part of each kind wins. Safety
 * messages instead accumulate in an array, newest first, and a repeated message only refreshes its
 * time.
 */
package crush.model.data.target;

import crush.model.data.AbstractCollector;
import crush.util.Clock;

import java.util.concurrent.TimeUnit;

public class TargetCollector extends AbstractCollector<Integer, Target>
{
    static final long CACHE_DURATION_MILLIS = TimeUnit.MINUTES.toMillis(15); // 15 minutes

    public TargetCollector(Clock clock)
    {
        super(clock, Target.class, CACHE_DURATION_MILLIS);
    }

    @Override
    protected Integer keyFor(Target item)
    {
        return item.mmsi;
    }

    /**
     * Synchronized so that concurrent callers for the same new MMSI cannot each create and add a
     * separate Target.
     */
    private synchronized Target getTarget(Integer mmsi)
    {
        Target target = get(mmsi);
        if (target == null)
        {
            target = new Target(mmsi);
            add(target);
        }

        return target;
    }

    public Target add(TargetCalculations calculations)
    {
        Target target = getTarget(calculations.mmsi);
        // Replaces any earlier calculations whole; fields of the old and new parts are not merged.
        target.setTargetCalculations(calculations);
        return target;
    }

    public Target add(TargetControl control)
    {
        Target target = getTarget(control.mmsi);
        target.setTargetControl(control);
        return target;
    }

    public Target add(TargetInfo info)
    {
        Target target = getTarget(info.mmsi);
        target.setTargetInfo(info);
        return target;
    }

    public Target add(TargetName name)
    {
        Target target = getTarget(name.mmsi);
        target.setTargetName(name);
        return target;
    }

    public Target add(TargetPosition position)
    {
        Target target = getTarget(position.mmsi);
        target.setTargetPosition(position);
        return target;
    }

    public Target add(TargetSafetyMessage safetyMessage)
    {
        Target target = getTarget(safetyMessage.mmsi);
        // Locks the target so that concurrent adds for the same MMSI cannot lose a message while
        // the array is rebuilt.
        synchronized (target)
        {
            if (target.messages == null)
            {
                target.messages = new TargetSafetyMessage[0];
            }

            boolean updated = false;
            for (TargetSafetyMessage targetSafetyMessage : target.messages)
            {
                // Messages match by equals on safetyMessage alone; a repeat only copies its time
                // onto the stored entry.
                if (targetSafetyMessage.safetyMessage.equals(safetyMessage.safetyMessage))
                {
                    updated = true;
                    targetSafetyMessage.time = safetyMessage.time;
                    break;
                }
            }

            if (!updated)
            {
                // Builds a new array one element longer with the new message at index 0, e.g. [A,
                // B] plus C gives [C, A, B]; a Target copy that still holds the old array does not
                // see the change.
                TargetSafetyMessage[] incomingMessages = target.messages;
                TargetSafetyMessage[] updatedMessages = new TargetSafetyMessage[incomingMessages.length + 1];
                updatedMessages[0] = safetyMessage;
                System.arraycopy(incomingMessages, 0, updatedMessages, 1, incomingMessages.length);
                target.messages = updatedMessages;
            }
        }
        return target;
    }
}
