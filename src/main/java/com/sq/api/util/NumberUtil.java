/*
 * Parses decimal integers, falling back to the caller's default when the text is null or not a
 * valid int.
 */
package com.sq.api.util;

public class NumberUtil {

    public static int parseInt(String value, int defaultValue) {
        return parseIntOrDefault(value, defaultValue);
    }

    public static int parseIntOrDefault(CharSequence charSequence, int defaultValue) {
        int ret = defaultValue;
        if (charSequence == null) {
            return ret;
        }

        try {
            // Integer.valueOf rejects surrounding spaces and out-of-range values, so "2147483648"
            // or " 5" both give the default.
            ret = Integer.valueOf(charSequence.toString()).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ret = defaultValue;
        }
        return ret;
    }
}
