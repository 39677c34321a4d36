package com.fenlatix.watch.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as text; a null date gives "". */
public class DateFormatter {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** The date in the given SimpleDateFormat pattern, in the device's time zone. */
    public static String format(String pattern, Date date) {
        // A new SimpleDateFormat per call, because that class is not thread-safe; this keeps
        // format usable from any thread.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date) {
        return format(DEFAULT_PATTERN, date);
    }

    /** A list's time: the time of day for today, else the day. */
    public static String formatTime(Date date) {
        if (date == null)
            return "";
        Calendar day = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        day.setTime(date);
        // Year and day of year must both match, or the same date a year ago would count as today.
        // A time from today gives "HH:mm"; yesterday gives "yyyy-MM-dd".
        boolean today = day.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
        return format(today ? "HH:mm" : DAY_PATTERN, date);
    }

    /** Today, at midnight. */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY, not HOUR: setting HOUR would give twelve noon in the afternoon instead of
        // 00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Today as "yyyy-MM-dd". */
    public static String currentDateText() {
        return format(DAY_PATTERN, new Date());
    }
}
