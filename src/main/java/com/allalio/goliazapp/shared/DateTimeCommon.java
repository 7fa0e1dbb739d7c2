/*
 * Builds TimeSpan objects for three kinds of relative-time text, each paired with a StringProvider
 * that turns a count val and a unit into localized text. Units are signed lengths in milliseconds,
 * and negative keys map to past-tense plural resources. Month and year keys are 31 and 372 days.
 * The default and Gtg providers fall back to the now string for units they do not map.
 */
package com.allalio.goliazapp.shared;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper;
import com.allalio.goliazapp.shared.utils.TimeSpan;

import java.util.HashMap;

public class DateTimeCommon {

    public static TimeSpan getTimeAgo(Context context){
        return new TimeSpan(new DefaultStringProvider(context), false, 1L, 1000L);
    }

    public static TimeSpan getStartedAgo(Context context) {
        return new TimeSpan(new StartedAgoStringProvider(context), 1000L, 1000L * 60 * 60 * 24);
    }

    public static TimeSpan getGtgStartedAgo(Context context) {
        return new TimeSpan(new GtgMaturityStringProvider(context), 1000L, 1000L * 60 * 60 * 24, 1000L * 60 * 60 * 24 * 31, 1000L * 60 * 60 * 24 * 31 * 12);
    }

    static class DefaultStringProvider implements TimeSpan.StringProvider {

        private final Context context;
        /**
         * 1000L forces long arithmetic, because a month key of 2,678,400,000 ms is beyond the int
         * range. get(unit) autoboxes the long to a Long, which matches keys by value.
         */
        HashMap<Long, Integer> timeStrings = new HashMap<Long, Integer>() {{
            put(-1000L*60, R.plurals.minute_past);
            put(-1000L * 60 * 60, R.plurals.hour_past);
            put(-1000L * 60 * 60 * 24, R.plurals.day_past);
            put(-1000L * 60 * 60 * 24 * 7, R.plurals.week_past);
            put(-1000L * 60 * 60 * 24 * 31, R.plurals.month_past);
            put(-1000L * 60 * 60 * 24 * 31 * 12, R.plurals.year_past);
        }};

        public DefaultStringProvider(Context context){
            this.context = context;
        }

        @Override
        public String getStringFor(long val, long unit) {
            // Zero or positive units, and negative units not in the map, all give the now string.
            // Only a mapped past unit gets a plural, with val as both the quantity and the format
            // argument.
            if (unit < 0) {
                Integer resId = timeStrings.get(unit);
                if(resId != null)
                    return context.getResources().getQuantityString(resId, (int) val, val);
                else
                    return context.getString(R.string.now);
            } else
                return context.getString(R.string.now);
        }
    }

    static class StartedAgoStringProvider implements TimeSpan.StringProvider {

        private final Context context;

        /**
         * Keyed by one day in milliseconds: negative for a start in the past, positive for one in
         * the future.
         */
        HashMap<Long, Integer> timeStrings = new HashMap<Long, Integer>() {{
            put(-1000L * 60 * 60 * 24, R.plurals.day_started);
            put(1000L * 60 * 60 * 24, R.plurals.day_starts_in);
        }};
        /**
         * Every getResIdFor call reuses this array, so the next call overwrites the returned
         * values and callers must read them first.
         */
        int[] result = new int[3];

        public StartedAgoStringProvider(Context context){
            this.context = context;
        }

        @Override
        public String getStringFor(long val, long unit) {
            int[] res = getResIdFor(val, unit);
            // Resolving the ids needs no context, so this check comes after that step and guards
            // only the resource lookups.
            if(context==null)
                return "";
            if (res[0] == 0) {
                return context.getResources().getString(res[1]);
            } else
                return context.getResources().getQuantityString(res[1], res[2], res[2]);
        }

        // Returns the shared result array: [0] = 0 for a plain string, 1 for a plural; [1] = resource id; [2] = quantity
        public int[] getResIdFor(long val, long unit){
            // A unit of zero or minus one second counts as today and takes the plain-string path,
            // which leaves result[2] unchanged.
            if (unit == 0 || unit == -1000) {
                result[0] = 0;
                result[1] = R.string.started_today;
                return result;
            }
            result[0] = 1;
            // A one-second future unit reads as starting in one day, whatever val is.
            if (unit == 1000L) {
                result[1] = R.plurals.day_starts_in;
                result[2] = 1;
                return result;
            } else {
                result[1] = timeStrings.get(unit);
                // For the future day unit the shown count is val + 1, so unit 86,400,000 with val
                // 2 gives quantity 3. The past day unit shows val unchanged.
                result[2] = (int) val;
                if(unit == -1000L * 60 * 60 * 24) {
                    return result;
                }else{
                    result[2] += 1;
                    return result;
                }
            }
        }
    }

    static class GtgMaturityStringProvider implements TimeSpan.StringProvider {

        private final Context context;
        HashMap<Long, Integer> timeStrings;

        public GtgMaturityStringProvider(Context context){
            this.context = context;
            timeStrings = new HashMap<Long, Integer>() {{
                put(-1000L*60, R.plurals.minute_past);
                put(-1000L * 60 * 60, R.plurals.hour_past);
                put(-1000L * 60 * 60 * 24, R.plurals.day_past);
                put(-1000L * 60 * 60 * 24 * 7, R.plurals.week_past);
                put(-1000L * 60 * 60 * 24 * 31, R.plurals.month_past);
                put(-1000L * 60 * 60 * 24 * 31 * 12, R.plurals.year_past);
            }};
        }

        @Override
        public String getStringFor(long val, long unit) {
            // Units of minus one second or minus one minute read as created today before the map
            // is checked.
            if(unit==-1000 || unit == -1000L*60)
                return context.getString(R.string.created_today);
            else {

                Integer resId = timeStrings.get(unit);
                if(resId!=null) {
                    // Day, week, month and year units become the number, a space and a label from
                    // ActivityLabelHelper, so unit -604,800,000 with val 3 gives 3 and the week
                    // label. Only the hour unit uses its plural resource, because the minute unit
                    // is handled above.
                    if (unit == -1000L * 60 * 60 * 24)
                        return "" + val + " " + ActivityLabelHelper.Companion.getDayLabel(context, (int) val);
                    else if (unit == -1000L * 60 * 60 * 24 * 7)
                        return "" + val + " " + ActivityLabelHelper.Companion.getWeekLabel(context, (int) val);
                    else if (unit == -1000L * 60 * 60 * 24 * 31)
                        return "" + val + " " + ActivityLabelHelper.Companion.getMonthLabel(context, (int) val);
                    else if (unit == -1000L * 60 * 60 * 24 * 31 * 12)
                        return "" + val + " " + ActivityLabelHelper.Companion.getYearLabel(context, (int) val);
                    else
                        return context.getResources().getQuantityString(resId, (int) val, val);
                }else
                    return context.getString(R.string.now);
            }
        }
    }
}
