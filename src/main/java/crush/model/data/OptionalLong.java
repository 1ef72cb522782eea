/*
 * Holds either one value or nothing, with the value accepted, stored and returned as a double. It
 * offers a single shared empty instance, a get that throws when empty, and orElse for a fallback,
 * and its equality and hashing use both the value and the presence flag.
 */
package crush.model.data;

import java.util.NoSuchElementException;

public final class OptionalLong {

    /**
     * Every call to empty() returns this same instance.
     */
    private final static OptionalLong EMPTY = new OptionalLong();

    private final double mValue;
    private final boolean mPresent;

    private OptionalLong() {
        mValue = 0d;
        mPresent = false;
    }

    @SuppressWarnings("unchecked")
    public static <T> OptionalLong empty() {
        return EMPTY;
    }

    private OptionalLong(double value) {
        mValue = value;
        mPresent = true;
    }

    public static OptionalLong of(double value) {
        return new OptionalLong(value);
    }

    /**
     * Throws NoSuchElementException when no value is present.
     */
    public double get() {
        if (mPresent)
            return mValue;
        else
            throw new NoSuchElementException("No value present");
    }

    public boolean isPresent() {
        return mPresent;
    }

    public double orElse(double other) {
        return isPresent() ? mValue : other;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (obj == null || OptionalLong.class != obj.getClass())
            return false;

        final OptionalLong other = (OptionalLong) obj;
        // Double.compare makes NaN equal to itself and keeps 0.0 and -0.0 apart.
        return Double.compare(other.mValue, mValue) == 0
                && mPresent == other.mPresent;
    }

    @Override
    public int hashCode() {
        final long temp = Double.doubleToLongBits(mValue);
        // XOR of the high and low halves of the value's bit pattern, times 31, plus 1 when
        // present.
        return (int) (temp ^ (temp >>> 32)) * 31 + (mPresent ? 1 : 0);
    }
}
