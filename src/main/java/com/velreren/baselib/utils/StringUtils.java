package com.velreren.baselib.utils;

import java.util.Locale;

/**
 * The older name of the base library's string helpers: everything of StringUtils2, plus the few
 * forms only the older callers use.
 */
public class StringUtils extends StringUtils2 {

    protected StringUtils() {
    }

    public static String encodeUrlParam(String str) {
        return encodeParam(str);
    }

    public static String toStringWithDefault(Object obj, String defaultValue) {
        return toStr(obj, defaultValue);
    }

    /** An order or index that counts from 1: 0 and negatives are invalid. */
    public static boolean isInvalid(int value) {
        return value <= 0;
    }

    /** Bytes per second as "1.5KB/s" etc. */
    public static String formatSpeed(long bytesPerSecond) {
        return formatByteSize(bytesPerSecond) + "/s";
    }

    /** Bytes as "0.00M"-style megabytes with two decimals. */
    public static String formatFileSize(long bytes) {
        return String.format(Locale.US, "%.2fM", bytes / (1024f * 1024f));
    }
}
