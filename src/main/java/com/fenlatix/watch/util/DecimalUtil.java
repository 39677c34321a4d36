package com.fenlatix.watch.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Numbers the server sends as text, shown rounded. */
public class DecimalUtil {
    /** The number in value rounded to at most scale decimals, without trailing zeros. */
    public static String format(String value, int scale) {
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
