/*
 * Supplies ready-made TimeSpan instances whose text comes from one of three StringProvider
 * implementations defined here. Each provider receives a count and a signed range in milliseconds
 * and maps that range, by exact match, to an Android string or plural resource. The keys pair
 * negative ranges with the past and started resources and a positive one with day_starts_in. Each
 * factory creates a new provider holding the given context, so the returned TimeSpan formats with
 * that context's resources.
 */
package com.allalio.goliazapp.common;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.utils.TimeSpan;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class DateTimeCommon {

    public static TimeSpan getTimeAgo(final Context context) {
        return new TimeSpan(new DefaultStringProvider(context), false, 1L, TimeUnit.SECONDS.toMillis(1));
    }

    public static TimeSpan getStartedAgo(Context context) {
        return new TimeSpan(new StartedAgoStringProvider(context),
                TimeUnit.SECONDS.toMillis(1), TimeUnit.DAYS.toMillis(1));
    }

    public static TimeSpan getGtgStartedAgo(Context context) {
        return new TimeSpan(new GtgMaturityStringProvider(context),
                TimeUnit.SECONDS.toMillis(1), TimeUnit.DAYS.toMillis(1));
    }

    /**
     * A default implementation that returns "now" or the time past
     * in minutes, hours, days, weeks, months or years.
     */
    static class DefaultStringProvider implements TimeSpan.StringProvider {
        /**
         * Keys are negated unit lengths in milliseconds, with a month counted as 31 days and a
         * year as 31*12 = 372 days; a range must equal a key exactly to match.
         */
        HashMap<Long, Integer> timeStrings;
        private final Context context;

        public DefaultStringProvider(final Context context) {
            this.context = context;
            timeStrings = new HashMap<Long, Integer>() {
                {
                    put(-TimeUnit.MINUTES.toMillis(1), R.plurals.minute_past);
                    put(-TimeUnit.HOURS.toMillis(1), R.plurals.hour_past);
                    put(-TimeUnit.DAYS.toMillis(1), R.plurals.day_past);
                    put(-TimeUnit.DAYS.toMillis(7), R.plurals.week_past);
                    put(-TimeUnit.DAYS.toMillis(31), R.plurals.month_past);
                    put(-TimeUnit.DAYS.toMillis(31*12), R.plurals.year_past);
                }
            };
        }

        @Override
        public String getStringFor(long timeSpan, long smallestRangeInMillis) {
            // Any range of zero or above reads as now, before any lookup.
            if (smallestRangeInMillis >= 0) {
                return context.getString(R.string.now);
            }
            Integer resId = timeStrings.get(smallestRangeInMillis);
            if (resId != null) {
                // The count both picks the plural form and fills its format argument, so range
                // -3600000 with span 3 formats the hour plural with 3; the cast to int truncates
                // very large spans.
                return context.getResources().getQuantityString(resId, (int) timeSpan, timeSpan);
            } else {
                // A negative range with no matching key also falls back to now.
                return context.getString(R.string.now);
            }
        }
    }

    /**
     * An implementation that returns whether something started today,
     * how many days ago it started or in how many days it starts.
     */
    static class StartedAgoStringProvider implements TimeSpan.StringProvider {
        HashMap<Long, Integer> timeStrings;
        /**
         * A single array reused across calls: getResIdFor returns this same instance, so a caller
         * must read it before the next call. Slot 0 marks a plain string (0) or a plural (1), slot
         * 1 holds the resource id and slot 2 the count.
         */
        int [] result = new int [3];
        private final Context context;

        public StartedAgoStringProvider(final Context context) {
            this.context = context;
            timeStrings = new HashMap<Long, Integer>() {
                {
                    put(-TimeUnit.DAYS.toMillis(1), R.plurals.day_started);
                    put(TimeUnit.DAYS.toMillis(1), R.plurals.day_starts_in);
                }
            };
        }

        @Override
        public String getStringFor(long timeSpan, long smallestRangeInMillis) {
            int [] resId = getResIdFor(timeSpan, smallestRangeInMillis);
            // getResIdFor runs first; when there is no context its result is discarded and an
            // empty string is returned.
            if(context == null) return "";

            if(resId[0] == 0) {
                return context.getResources().getString(resId[1]);
            } else {
                // The count serves as both the plural quantity and the format argument.
                return context.getResources().getQuantityString(resId[1], resId[2], resId[2]);
            }
        }

        public int[] getResIdFor(long timeSpan, long smallestRangeInMillis) {
            // A range of zero or minus one second means started today; slot 2 keeps whatever an
            // earlier call left there, which getStringFor ignores for plain strings.
            if (smallestRangeInMillis == 0 || smallestRangeInMillis == -TimeUnit.SECONDS.toMillis(1)) {
                result[0] = 0;
                result[1] = R.string.started_today;
                return result;
            } else {
                result[0] = 1;
            }
            // A range of plus one second is reported as starting in one day.
            if (smallestRangeInMillis == TimeUnit.SECONDS.toMillis(1)) {
                result[1] = R.plurals.day_starts_in;
                result[2] = (int) 1;
                return result;
            }

            // Only plus or minus one day have entries in this map.
            Integer resId = timeStrings.get(smallestRangeInMillis);
            result[1] = resId;
            result[2] = (int)timeSpan;

            if(smallestRangeInMillis == -TimeUnit.DAYS.toMillis(1))
                return result;

            // Future counts are raised by one, so span 2 with a range of plus one day formats as
            // starts in 3; past counts keep the span unchanged.
            result[2]++;
            return result;
        }
    }

    /**
     * Formats how many days something has existed. A range of minus one day gives the one-day or
     * n-day string with the span as its argument, minus one second gives created today, and any
     * other range returns null.
     */
    static class GtgMaturityStringProvider implements TimeSpan.StringProvider {
        private final Context context;

        public GtgMaturityStringProvider(final Context context) {
            this.context = context;
        }

        @Override
        public String getStringFor(long timeSpan, long smallestRangeInMillis) {
            int resId = -1;
            if(smallestRangeInMillis == -TimeUnit.DAYS.toMillis(1)) {
                if (timeSpan == 1)
                    resId = R.string.one_day;
                else
                    resId = R.string.n_day;
                // Only this branch checks for a missing context, returning null just as an
                // unmatched range does.
                if(context == null) return null;
                return context.getString(resId, timeSpan);
            } else if(smallestRangeInMillis == -TimeUnit.SECONDS.toMillis(1))
                return context.getString(R.string.created_today);
            return null;
        }
    }
}
