package crush.model.app;

import crush.util.Clock;

/**
 * A tick of time, carrying the {@link Clock}'s current and uptime millis at the moment it was created.
 *
 */
public class TimeTick {
    public final long currentMillis;
    public final long uptimeMillis;

    /**
     * Both readings are taken once, here, so the tick records the moment it was created.
     */
    public TimeTick(Clock clock) {
        currentMillis = clock.getCurrentTimeMillis();
        uptimeMillis = clock.getUptimeMillis();
    }
}
