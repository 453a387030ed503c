package com.velreren.baselib.utils;

/**
 * Every method falls back to the default on null, empty or unparsable input and never throws
 * NumberFormatException.
 */
public class NumberParser {
    public static int parseIntOrZero(String str) {
        if (StringUtils.isEmpty(str)) {
            return 0;
        }

        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseIntOrDefault(String str, int def) {
        if (StringUtils.isEmpty(str)) {
            return def;
        }

        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Parses the String.valueOf form. For example, Integer 5 gives 5, but Double 5.0 gives "5.0",
     * which fails, so def is returned.
     */
    public static int toInt(Object obj, int def) {
        if (obj == null) {
            return def;
        }

        try {
            String str = String.valueOf(obj);
            if (!StringUtils.isEmpty(str)) {
                def = Integer.parseInt(str);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    /**
     * Values outside the long range fail parsing and return def. For example,
     * "9223372036854775808" gives def.
     */
    public static long toLong(Object obj, long def) {
        if (obj == null) {
            return def;
        }

        try {
            String str = String.valueOf(obj);
            if (!StringUtils.isEmpty(str)) {
                def = Long.parseLong(str);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    public static long parseLongOrDefault(String str, long def) {
        if (StringUtils.isEmpty(str)) {
            return def;
        }

        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Float.parseFloat trims whitespace and accepts "NaN" and "Infinity", so these do not fall
     * back to def.
     */
    public static float toFloat(Object obj, float def) {
        if (obj == null) {
            return def;
        }

        try {
            String str = String.valueOf(obj);
            if (!StringUtils.isEmpty(str)) {
                def = Float.parseFloat(str);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    public static double toDouble(Object obj, double def) {
        if (obj == null) {
            return def;
        }

        try {
            String str = String.valueOf(obj);
            if (!StringUtils.isEmpty(str)) {
                def = Double.parseDouble(str);
            }
        } catch (NumberFormatException ignore) {
        }

        return def;
    }

    /**
     * Behaves the same as parseIntOrDefault, with previous as the fallback.
     */
    public static int parseIntOrKeep(String str, int previous) {
        int result = previous;
        try {
            if (!StringUtils.isEmpty(str)) {
                result = Integer.parseInt(str);
            }
        } catch (NumberFormatException ignore) {
        }
        return result;
    }
}
