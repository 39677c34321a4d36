package com.fenlatix.watch.view.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Whether a text starts with a date in a pattern. */
public class JudgeDate {
    public static boolean isDate(String text, String pattern) {
        if (text == null || text.isEmpty())
            return false;
        try {
            // parse reads from the start and ignores trailing text, and the format is lenient by
            // default. A malformed pattern throws IllegalArgumentException, which is not caught.
            new SimpleDateFormat(pattern).parse(text);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
