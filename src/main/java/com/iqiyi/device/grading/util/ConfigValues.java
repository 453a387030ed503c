package com.iqiyi.device.grading.util;

/**
 * Reads a config value's text as a number; a missing or malformed value gives the default.
 */
public final class ConfigValues {
    private ConfigValues() {
    }

    public static float toFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
