/*
 * Lenient number parsing that never lets NumberFormatException escape: empty text, null values and
 * anything the JDK parsers reject, including out-of-range input, fall back to zero or the caller's
 * default. The Object variants parse the value's String.valueOf form, so the target type decides
 * what is accepted.
 */
package com.velreren.baselib.utils;

public class NumberParser {
    public static int parseIntOrZero(String text) {
        if (StringUtils.isEmpty(text)) {
            return 0;
        }

        try {
            // Text outside the int range, such as "3000000000", also throws NumberFormatException
            // and so yields 0.
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseIntOrDefault(String text, int def) {
        if (StringUtils.isEmpty(text)) {
            return def;
        }

        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Because the value is turned into text first, a Double 3.0 becomes "3.0", which
     * Integer.parseInt rejects, so def is returned; an Integer 3 gives 3.
     */
    public static int toInt(Object value, int def) {
        if (value == null) {
            return def;
        }

        try {
            String text = String.valueOf(value);
            if (!StringUtils.isEmpty(text)) {
                def = Integer.parseInt(text);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    public static long toLong(Object value, long def) {
        if (value == null) {
            return def;
        }

        try {
            String text = String.valueOf(value);
            if (!StringUtils.isEmpty(text)) {
                def = Long.parseLong(text);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    public static long parseLongOrDefault(String text, long def) {
        if (StringUtils.isEmpty(text)) {
            return def;
        }

        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float toFloat(Object value, float def) {
        if (value == null) {
            return def;
        }

        try {
            String text = String.valueOf(value);
            if (!StringUtils.isEmpty(text)) {
                // Float.parseFloat accepts decimal and exponent forms such as "1e3", so a Double
                // 3.0 converts here where toInt would fall back to def.
                def = Float.parseFloat(text);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    public static double toDouble(Object value, double def) {
        if (value == null) {
            return def;
        }

        try {
            String text = String.valueOf(value);
            if (!StringUtils.isEmpty(text)) {
                def = Double.parseDouble(text);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    /**
     * Behaves like parseIntOrDefault, keeping previous when the text is empty or not a valid int.
     */
    public static int parseIntOrKeep(String text, int previous) {
        int result = previous;
        try {
            if (!StringUtils.isEmpty(text)) {
                result = Integer.parseInt(text);
            }
        } catch (NumberFormatException ignore) {
        }
        return result;
    }
}
