package app;

import java.math.BigInteger;

/**
 * This class holds a number value as a String which is only converted to a proper type
 * when the value is requested.
 */
public final class LazyNumber extends Number {
    private final String value;

    public LazyNumber(final String value) {
        this.value = value;
    }

    @Override
    public final int intValue() {
        // Falls back to Long, then BigInteger, so out-of-range values keep only their low 32 bits,
        // e.g. "4294967297" gives 1. Decimal text like "1.5" fails all three and throws.
        try {
            return Integer.parseInt(value);
        } catch (final NumberFormatException e) {
            try {
                return (int) Long.parseLong(value);
            } catch (final NumberFormatException e1) {
                return new BigInteger(value).intValue();
            }
        }
    }

    @Override
    public final long longValue() {
        try {
            return Long.parseLong(value);
        } catch (final NumberFormatException e) {
            // Values beyond long range keep their low 64 bits.
            return new BigInteger(value).longValue();
        }
    }

    @Override
    public final float floatValue() {
        return Float.parseFloat(value);
    }

    @Override
    public final double doubleValue() {
        return Double.parseDouble(value);
    }

    @Override
    public final String toString() {
        return value;
    }
}
