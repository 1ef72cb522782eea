/*
 * Keeps at most one value per runtime class in a map guarded by this object's monitor. Each value
 * gets an expiry from its class's RetainForSeconds annotation, or 15 s when the class has none.
 * Every getSafe and putSafe first calls service, which scans the map only when more than 1000 ms
 * have passed since the last scan. An expired entry whose class asks for tickling stays cached,
 * gets a new 5 s deadline and has its class handed to the Tickler; other expired entries that hold
 * a value are removed and posted on the bus as ExpiredData. queueTickleFor seeds an empty entry so
 * a class can be tickled before any value has been put.
 */
package crush.model;

import com.squareup.otto.Bus;

import crush.util.Clock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Sooo . . . the scheme here:
 * 
 * 1) Data may be elected to be tickled. When a tickled value expires, the {@link Tickler} is asked to fetch it again and its expiration is pushed back
 * instead of the value being dropped. Untickled values are removed from the cache at expiration and an {@link ExpiredData} is posted on the mBus.
 * Otherwise this class is pretty straight forward.
 *
 */
public abstract class AbstractCachingModel implements Model {

    /**
     * Receives only the class of an expired tickled entry, and is called from service after the
     * lock has been released.
     */
    public interface Tickler {
        public void tickle(Class<?> m);
    }

    public static final class ServiceCache {
    }

    /**
     * The class is stored apart from the value so that an empty entry made by queueTickleFor still
     * knows which class to tickle.
     */
    private static class CacheValue<T> {
        final long mCachedAtMillis;
        final Class<?> mClass;
        long mExpireAtMillis;
        final boolean mTickle;
        T mValue;

        /**
         * The value must be non-null, because its runtime class is read to find the annotation and
         * the expiry.
         */
        CacheValue(long cachedAtMillis, T value) {
            this(cachedAtMillis, value.getClass());
            mValue = value;
        }

        void extendExpiration(long newExpirationMillis) {
            mExpireAtMillis = newExpirationMillis;
        }

        @SuppressWarnings("unchecked")
        CacheValue(long cachedAtMillis, Class<?> clazz) {
            mCachedAtMillis = cachedAtMillis;
            mClass = clazz;
            mValue = null;
            // For example, a class annotated @RetainForSeconds(3600L) and cached at 10,000 ms
            // expires at 10,000 + 3,600,000 = 3,610,000 ms, and its tickle flag is false by
            // default.
            RetainForSeconds rfs = clazz.getAnnotation(RetainForSeconds.class);
            if (rfs == null) {
                // With no annotation, 1000 * 15 gives 15,000 ms, so a value cached at 0 expires at
                // 15,000.
                mExpireAtMillis = mCachedAtMillis + 1000 * RetainForSeconds.DEFAULT;
                mTickle = false;
            } else {
                mExpireAtMillis = mCachedAtMillis + 1000 * rfs.value();
                mTickle = rfs.tickle();
            }

        }
    }

    /**
     * A tickled entry that gets no fresh putSafe expires again after this period and is tickled
     * again, so the fetch is retried every 5 s.
     */
    private static final long TICKLE_RETRY_PERIOD_MILLIS = TimeUnit.SECONDS.toMillis(5);

    protected final Bus mBus;

    private final Clock mClock;

    /**
     * Keyed by the exact runtime class, so a subclass instance is stored under its own class and
     * is not found by asking for its superclass.
     */
    private final Map<Class<?>, CacheValue<?>> mCache = new HashMap<>();

    /**
     * Starting at zero lets the first service run as soon as the clock reads more than 1000 ms.
     */
    private long mLastServiceMillis = 0;

    // for model implementer
    private final Tickler mTickler;

    public AbstractCachingModel(Bus bus, Clock clock, Tickler tickler) {
        mBus = bus;
        mClock = clock;
        mTickler = tickler;

        bus.register(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getSafe(Class<T> clazz) {
        // Servicing first removes expired untickled values before the lookup, although a value can
        // still be returned up to about a second past its expiry because scans are throttled.
        service();
        CacheValue<?> cv;
        synchronized (this) {
            cv = mCache.get(clazz);
        }
        // Null both when nothing is cached for the class and when only an empty tickle entry
        // exists.
        return cv == null ? null : (T) cv.mValue;
    }

    protected <T> void putSafe(T value) {
        service();
        synchronized (this) {
            // Replaces any existing entry, including a tickled or empty one, so the expiry
            // restarts from the full retention time.
            mCache.put(value.getClass(), new CacheValue<T>(mClock.getCurrentTimeMillis(), value));
        }
    }

    void service() {
        long now = mClock.getCurrentTimeMillis();
        List<ExpiredData> expiredDatas = new ArrayList<>();
        List<CacheValue<?>> tickles = new ArrayList<>();
        synchronized (this) {
            // Throttles scans: calls within 1000 ms of the last scan skip the map entirely.
            if (now - mLastServiceMillis > 1000) {
                // For example, a scan at now = 20,000 ms pushes every expired tickled entry to
                // 25,000 ms.
                long newExpiration = now + TICKLE_RETRY_PERIOD_MILLIS;
                for (Iterator<Map.Entry<Class<?>, CacheValue<?>>> iter = mCache.entrySet().iterator(); iter.hasNext();) {
                    Map.Entry<Class<?>, CacheValue<?>> entry = iter.next();
                    CacheValue<?> value = entry.getValue();
                    if (value.mExpireAtMillis <= now) {
                        if (value.mTickle) {
                            // this value needs ticklin
                            tickles.add(new CacheValue(now, value.mClass));
                            // The old value stays in the map, so getSafe keeps returning it while
                            // the refetch is pending.
                            value.extendExpiration(newExpiration);
                        } else if (value.mValue != null) {
                            // clear from cache
                            @SuppressWarnings({ "unchecked", "rawtypes" })
                            ExpiredData expired = new ExpiredData(value.mValue, value.mCachedAtMillis);
                            expiredDatas.add(expired);
                            // Removing through the iterator is what allows deleting entries while
                            // the map is being walked.
                            iter.remove();
                        }
                    }
                }
                mLastServiceMillis = now;
            }
        }
        // The Tickler and the bus are called after the synchronized block, so their callbacks run
        // without this object's lock held.
        for (CacheValue<?> value : tickles) {
            mTickler.tickle(value.mClass);
        }
        // tell everyone about expired data that was not tickled
        for (ExpiredData<?> expiredData : expiredDatas) {
            mBus.post(expiredData);
        }
    }

    public void queueTickleFor(Class<?> clazz) {
        synchronized (this) {
            // An existing entry, with or without a value, is left untouched.
            if (mCache.get(clazz) == null) {
                // The empty entry takes its expiry from the annotation, so it is first tickled
                // only after the retention time has passed, and only if the class's tickle flag is
                // true.
                mCache.put(clazz, new CacheValue(mClock.getCurrentTimeMillis(), clazz));
            }
        }
    }

}
