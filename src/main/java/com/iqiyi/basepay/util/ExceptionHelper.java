package com.iqiyi.basepay.util;

/**
 * Turns a failed request's exception into the short code and text the pay pingbacks carry, and
 * reads numbers and colors from server strings with a fallback.
 */
public class ExceptionHelper {

    private ExceptionHelper() {
    }

    /** "ClassName: message" of the exception; "" for none. */
    public static String describe(Throwable e) {
        if (e == null) {
            return "";
        }
        String msg = e.getMessage();
        return e.getClass().getSimpleName() + (StringUtils2.isEmpty(msg) ? "" : ": " + msg);
    }

    /** The exception's class name as an error code; "" for none. */
    public static String getErrorCode(Throwable e) {
        return e == null ? "" : e.getClass().getSimpleName();
    }

    public static String toErrorCode(Throwable e) {
        return getErrorCode(e);
    }

    public static int parseColor(String color) {
        return ValueParser.parseColor(color);
    }

    public static int parseInt(String value, int defaultValue) {
        return ValueParser.parseInt(value, defaultValue);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return ValueParser.parseInt(value, defaultValue);
    }

    public static long parseLong(String value, long defaultValue) {
        return ValueParser.parseLong(value, defaultValue);
    }
}
