package crush.model.data;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Collects values in the order they arrive, up to a fixed number; past that the oldest are
 * dropped. get() gives the values from index 0 with nulls after the last one. A reader holds
 * lock() while it reads the array; adding and clearing take the same lock.
 */
public abstract class AbstractAccumulator<T> {

    /**
     * Half an hour of values arriving once a second.
     */
    static final int CAPACITY = 1800;

    private final ReentrantLock mLock = new ReentrantLock();
    private final T[] mValues;
    private int mCount;

    @SuppressWarnings("unchecked")
    protected AbstractAccumulator(Class<T> itemClass) {
        mValues = (T[]) Array.newInstance(itemClass, CAPACITY);
    }

    public void add(T value) {
        mLock.lock();
        try {
            if (mCount == CAPACITY) {
                System.arraycopy(mValues, 1, mValues, 0, CAPACITY - 1);
                mCount--;
            }
            mValues[mCount++] = value;
        } finally {
            mLock.unlock();
        }
    }

    public void add(T[] values) {
        for (T value : values) {
            add(value);
        }
    }

    public void clear() {
        mLock.lock();
        try {
            Arrays.fill(mValues, null);
            mCount = 0;
        } finally {
            mLock.unlock();
        }
    }

    public T[] get() {
        return mValues;
    }

    public void lock() {
        mLock.lock();
    }

    public void unlock() {
        mLock.unlock();
    }
}
