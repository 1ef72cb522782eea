package crush.model.data;

import crush.util.Clock;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Keeps one item per key. An item that nobody has asked for or added within the cache duration
 * is forgotten; each get that finds an item counts as a use. The item class is taken for the
 * subclass's signature only.
 */
public abstract class AbstractCollector<K, V> {

    private static final class Entry<V> {
        final V item;
        long lastUsedMillis;

        Entry(V item, long lastUsedMillis) {
            this.item = item;
            this.lastUsedMillis = lastUsedMillis;
        }
    }

    private final Clock mClock;
    private final long mCacheDurationMillis;
    private final Map<K, Entry<V>> mItems = new HashMap<>();

    protected AbstractCollector(Clock clock, Class<V> itemClass, long cacheDurationMillis) {
        mClock = clock;
        mCacheDurationMillis = cacheDurationMillis;
    }

    protected abstract K keyFor(V item);

    public synchronized V get(K key) {
        expire();
        Entry<V> entry = mItems.get(key);
        if (entry == null) {
            return null;
        }
        entry.lastUsedMillis = mClock.getCurrentTimeMillis();
        return entry.item;
    }

    public synchronized void add(V item) {
        expire();
        mItems.put(keyFor(item), new Entry<>(item, mClock.getCurrentTimeMillis()));
    }

    private void expire() {
        long oldestMillis = mClock.getCurrentTimeMillis() - mCacheDurationMillis;
        for (Iterator<Entry<V>> it = mItems.values().iterator(); it.hasNext(); ) {
            if (it.next().lastUsedMillis < oldestMillis) {
                it.remove();
            }
        }
    }
}
