package com.allalio.goliazapp.shared.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class DateTimeUtils {

    /**
     * "m:ss" below an hour, "h:mm:ss" from an hour on, e.g. 75 gives "1:15" and 3675 "1:01:15".
     */
    public static String getTimeFormatted(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.getDefault(), "%d:%02d", minutes, secs);
    }

    /**
     * A total time as hours and minutes, e.g. 45300 gives "12h 35m".
     */
    public static String timeFromSeconds(long seconds) {
        return String.format(Locale.getDefault(), "%dh %02dm", seconds / 3600, seconds % 3600 / 60);
    }

    public static String getDateFormatted(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Reformats a date text; a text that does not match inPattern is returned unchanged.
     */
    public static String getDateFormatted(String date, String inPattern, String outPattern) {
        Long millis = getTimeInMillis(inPattern, date);
        return millis == null ? date : getDateFormatted(millis, outPattern);
    }

    /**
     * The time of a date text, or null when it does not match the pattern.
     */
    public static Long getTimeInMillis(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime();
        } catch (ParseException | NullPointerException e) {
            Timber.d("getTimeInMillis: %s does not match %s", date, pattern);
            return null;
        }
    }

    /**
     * How long ago datetime was, in the words of the span's provider.
     */
    public static String getTimeAgo(TimeSpan timeSpan, long datetime) {
        return timeSpan.getSpanString(getCurrentMillis(), datetime);
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }
}
