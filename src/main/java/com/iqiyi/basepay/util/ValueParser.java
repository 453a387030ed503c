/*
 * Lenient parsers that return the given default, or -1 for colors, when input is empty or parsing
 * fails.
 */
package com.iqiyi.basepay.util;

import android.graphics.Color;

public class ValueParser {

    public static long parseLong(String value, long defaultValue) {
        if (StringUtils2.isEmpty(value)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }


    public static int parseInt(String value, int defaultValue) {
        if (StringUtils2.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // Only parseInt strips thousands commas: "1,234" gives 1234 here, while parseLong and
            // parseDouble return their defaults for it.
            value = value.replaceAll(",", "");
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }
    public static double parseDouble(String value, double defaultVal) {
        double result = defaultVal;
        if (!StringUtils2.isEmpty(value)) {
            try {
                result = Double.parseDouble(value);
            } catch (Exception e) {
                result = defaultVal;
            }
        }
        return result;
    }

    /**
     * Accepts only strings starting with '#', so named colors are refused before Color.parseColor.
     * -1 is also the packed value of opaque white, so "#FFFFFFFF" and a failure look alike.
     */
    public static int parseColor(String color) {
        if (StringUtils2.isEmpty(color)
                || !color.startsWith("#")) {
            return -1;
        }

        try {
            return Color.parseColor(color);
        } catch (Exception e) {
        }
        return -1;
    }

}
