package com.sydalix.quercircle.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a date with the given SimpleDateFormat pattern, e.g. "yyyy-MM-dd" or "yyyyMMdd".
 */
public class GetTime {
    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
