package com.fenlatix.watch.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shortens the decimal numbers in a text: rounded, without trailing zeros. */
public class DecimalUtil {
    /**
     * Only digits on both sides of a point count, so integers and ".5" stay as they are.
     */
    private static final Pattern DECIMAL = Pattern.compile("\\d+\\.\\d+");

    /** Numbers to at most two decimals. */
    public static String format(String text) {
        return format(text, 2);
    }

    public static String format(String text, int precision) {
        if (text == null)
            return "";
        Matcher m = DECIMAL.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            // Examples: "3.14159" gives "3.14", "2.50" gives "2.5" and "7.004" gives "7".
            // toPlainString turns "10.00" into "10", not "1E+1".
            BigDecimal number = new BigDecimal(m.group()).setScale(precision, RoundingMode.HALF_UP).stripTrailingZeros();
            m.appendReplacement(out, number.toPlainString());
        }
        return m.appendTail(out).toString();
    }
}
