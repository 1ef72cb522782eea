package crush.util;

/**
 * Two separate readings, the current time and the device's reported system time, which need not
 * agree.
 */
public interface Clock {
    /**
     * @return Current time in milliseconds.
     */
    long getCurrentTimeMillis();

    /**
     * This is the device's reported system time.
     *
     * @return Current device time in milliseconds.
     */
    long getDeviceTimeMillis();

    /**
     * Set the device system time.
     *
     * @param currentTimeMsUTC Current device time in milliseconds (UTC).
     */
    void setCurrentDeviceTimeMillis(long currentTimeMsUTC);

    /**
     * @return milliseconds since startup.
     */
    long getUptimeMillis();

    void sleep(long millis);
}
