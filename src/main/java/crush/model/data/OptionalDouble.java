/*
 * Holds either one double or nothing. It offers a single shared empty instance, a get that throws
 * when empty, and an orElse fallback, and its equality and hashing use both the value and the
 * presence flag.
 */
package crush.model.data;

import java.util.NoSuchElementException;

public final class OptionalDouble {

    /**
     * Every call to empty() returns this one instance.
     */
    private final static OptionalDouble EMPTY = new OptionalDouble();

    private final double mValue;
    private final boolean mPresent;

    private OptionalDouble() {
        mValue = 0d;
        mPresent = false;
    }

    @SuppressWarnings("unchecked")
    public static <T> OptionalDouble empty() {
        return EMPTY;
    }

    private OptionalDouble(double value) {
        mValue = value;
        mPresent = true;
    }

    public static OptionalDouble of(double value) {
        return new OptionalDouble(value);
    }

    /**
     * Throws NoSuchElementException when empty; check isPresent or use orElse to avoid it.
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

        if (obj == null || OptionalDouble.class != obj.getClass())
            return false;

        final OptionalDouble other = (OptionalDouble) obj;
        // Double.compare treats NaN as equal to NaN and keeps 0.0 apart from -0.0, unlike ==;
        // of(0) and empty() differ only by the flag.
        return Double.compare(other.mValue, mValue) == 0
                && mPresent == other.mPresent;
    }

    @Override
    public int hashCode() {
        final long temp = Double.doubleToLongBits(mValue);
        // Folds the 64-bit pattern of the value into an int, then adds presence so that of(0) and
        // empty() hash differently.
        return (int) (temp ^ (temp >>> 32)) * 31 + (mPresent ? 1 : 0);
    }
}
