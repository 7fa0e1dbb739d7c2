/*
 * Folds a long into an int by XORing its high and low halves.
 */
package app.analytics.util.compat;

public final class LongHashing {
    public static int hashLong(long value) {
        return (int) (value ^ (value >>> 32));
    }
}
