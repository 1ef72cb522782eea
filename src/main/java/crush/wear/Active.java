/*
 * Plain holder for a dispatch period in milliseconds, zero by default.
 */
package crush.wear;

public class Active {
    public long dispatchPeriodMillis;

    public Active() {

    }
}
