package com.ixvitro.health.ui2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates on millisecond times in the device's time zone. Date labels are "yyyy-MM-dd", the form of
 * the server's dates and of the step service's days; digits are ASCII whatever the locale, as
 * those keys need.
 */
public class DateUtil {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Calendar days, so the time of day stays the same across a daylight saving change.
     */
    public static long addDays(long ms, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    /**
     * Days between the two times' dates, whichever comes first: today and yesterday at any hours
     * are 1 day apart.
     */
    public static long getDaysBetween(long ms1, long ms2) {
        return Math.abs(Math.round((startOfDay(ms1) - startOfDay(ms2)) / (double) DAY));
    }

    /**
     * The label of the date offset days after ms, e.g. (a time on 2020-01-31, 1) gives "2020-02-01".
     */
    public static String getDateByOffset(long ms, int offset) {
        return format(addDays(ms, offset), "yyyy-MM-dd");
    }

    public static String formatToday(String pattern) {
        return format(now(), pattern);
    }

    private static String format(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(ms));
    }

    private static long startOfDay(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
