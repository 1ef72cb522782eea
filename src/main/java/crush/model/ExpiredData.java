/*
 * Carries a value removed from the cache, the time it was cached, and its runtime class.
 */
package crush.model;

public class ExpiredData<T> {

    public final T data;
    public final long lastUpdateMillis;
    public final Class<?> staleClass;

    public ExpiredData(T data, long lastUpdateMillis) {
        this.data = data;
        this.lastUpdateMillis = lastUpdateMillis;
        // Reading the class here requires data to be non-null.
        staleClass = data.getClass();
    }

}
