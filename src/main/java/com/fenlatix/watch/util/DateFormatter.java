package com.fenlatix.watch.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Dates as text for the screens. */
public class DateFormatter {
    private static final String DATE_PATTERN = "yyyy-MM-dd";

    /** The date in the given SimpleDateFormat pattern, in the device's time zone. */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /** The day of date as "yyyy-MM-dd". */
    public static String format(Date date) {
        return format(DATE_PATTERN, date);
    }

    /** Today, at midnight. */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** Today as "yyyy-MM-dd". */
    public static String currentDateText() {
        return format(new Date());
    }
}
