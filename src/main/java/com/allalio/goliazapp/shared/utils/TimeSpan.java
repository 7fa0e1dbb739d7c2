/*
 * Turns the gap between two millisecond timestamps into a count and a unit, then has a
 * caller-supplied StringProvider turn that pair into text. The constructors build a sorted set of
 * unit lengths that always holds NOW (0). getSpanUnitFrom walks that set upward and picks the
 * largest unit the gap still reaches. getValueAndSpanUnit divides by that unit and puts the sign
 * on the unit, and getSpanString passes the pair to the provider. The result array is reused, so
 * each call overwrites the array returned by the previous call.
 */
package com.allalio.goliazapp.shared.utils;

import java.util.Iterator;
import java.util.TreeSet;

public class TimeSpan {

    public static final long NOW = 0;
    public static final long MILLISECOND = 1;
    /**
     * Calendar units are fixed lengths: MONTH is 31 days and YEAR is 12 such months, which is 372
     * days.
     */
    public static final long SECOND = 1000 * MILLISECOND,
            MINUTE = 60 * SECOND,
            HOUR = 60 * MINUTE,
            DAY = 24 * HOUR,
            WEEK = 7 * DAY,
            MONTH = 31 * DAY,
            YEAR = 12 * MONTH;
    private final StringProvider provider;
    /**
     * Shared buffer returned by getValueAndSpanUnit. Cell 0 holds the count and cell 1 the signed
     * unit.
     */
    private long[] result = new long[2];
    private TreeSet<Long> timeSpans;

    public TimeSpan(StringProvider provider) {
        this(provider, getDefaultTimeSpans());
    }

    /**
     * Allows to add or remove a set of time units
     */
    public TimeSpan(StringProvider provider, boolean add, long... timeUnits) {
        this(provider);
        for (long timeUnit : timeUnits) {
            // NOW is skipped whether adding or removing, so it stays the first element that
            // getSpanUnitFrom reads.
            if (timeUnit != NOW) {
                if (add) {
                    timeSpans.add(timeUnit);
                } else {
                    timeSpans.remove(timeUnit);
                }
            }
        }
    }

    /**
     * NOW is always included; pass the time units to use, e.g. getDefaultTimeSpans()
     */
    public TimeSpan(StringProvider provider, long... timeSpansMillis) {
        this.provider = provider;
        // TreeSet keeps the units ascending and drops duplicates. getSpanUnitFrom relies on that
        // ascending order.
        timeSpans = new TreeSet<Long>();
        timeSpans.add(NOW);
        for (long timeSpanMillis : timeSpansMillis) {
            timeSpans.add(timeSpanMillis);
        }
    }

    public static long[] getDefaultTimeSpans() {
        return new long[]{TimeSpan.MILLISECOND, TimeSpan.SECOND,
                TimeSpan.MINUTE, TimeSpan.HOUR, TimeSpan.DAY, TimeSpan.WEEK,
                TimeSpan.MONTH, TimeSpan.YEAR};
    }

    public static long[] getTimeSpansNoMillis() {
        return new long[]{TimeSpan.SECOND,
                TimeSpan.MINUTE, TimeSpan.HOUR, TimeSpan.DAY, TimeSpan.WEEK,
                TimeSpan.MONTH, TimeSpan.YEAR};
    }

    public String getSpanString(long startDate, long endDate) {
        String ret = null;
        final long[] valueAndSpanUnit = getValueAndSpanUnit(startDate, endDate);
        if (valueAndSpanUnit == null) {
            return ret;
        }
        final long value = valueAndSpanUnit[0];
        final long spanUnit = valueAndSpanUnit[1];
        ret = provider.getStringFor(value, spanUnit);

        // A null from the provider becomes "", matching the interface rule that providers never
        // return empty strings.
        return ret == null ? "" : ret;
    }

    /**
     * Returns the previous unit once the next unit divides the gap to zero, or the largest unit if
     * none does. Java truncates toward zero, so a negative gap gives the same unit as a positive
     * one. Example with the default units and a gap of 90,000: dividing by 1, 1000 and 60000 is
     * nonzero, and dividing by 3600000 is 0, so MINUTE is returned. A gap of 0 returns NOW.
     */
    long getSpanUnitFrom(Long endDate) {
        long ret, prev;
        final Iterator<Long> iterator = timeSpans.iterator();
        ret = prev = iterator.next();
        while (iterator.hasNext()) {
            ret = iterator.next();
            if (endDate / ret == 0) {
                ret = prev;
                break;
            }
            prev = ret;
        }
        return ret;
    }

    /**
     * @return an array first cell the value, second cell the spanUnit.
     */
    long[] getValueAndSpanUnit(long startDate, long endDate) {
        final long diff = endDate - startDate;
        final long spanUnit = getSpanUnitFrom(diff);
        // A NOW unit gives a count of 0 rather than a division by zero.
        result[0] = spanUnit == 0 ? 0 : Math.abs(diff / spanUnit);
        // Example: a gap of -90,000 gives a count of 1 and a unit of -60000.
        result[1] = diff < 0 ? -spanUnit : spanUnit;
        return result;
    }

    public static interface StringProvider {
        /**
         * @param spanUnit could be a negative value in the case of a negative domain
         * @return null are allowed, but not empty Strings
         */
        String getStringFor(long value, long spanUnit);
    }
}
