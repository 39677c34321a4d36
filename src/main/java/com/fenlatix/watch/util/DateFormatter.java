package com.fenlatix.watch.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text for the screens. */
public class DateFormatter {
    /** The date in the given SimpleDateFormat pattern, in the device's time zone. */
    public static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
