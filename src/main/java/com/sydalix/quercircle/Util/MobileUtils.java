package com.sydalix.quercircle.Util;

import java.util.regex.Pattern;

/**
 * Phone number check before an SMS code is requested.
 */
public class MobileUtils {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for an 11-digit mainland mobile number starting with 13x..19x, e.g. "13812345678".
     */
    public static boolean isMobileNO(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
