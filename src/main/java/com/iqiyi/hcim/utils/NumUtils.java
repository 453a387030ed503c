package com.iqiyi.hcim.utils;

import android.text.TextUtils;

/**
 * Lenient number parsing for ids and counters read from JSON and prefs: an empty or non-numeric
 * string gives 0 instead of throwing.
 */
public class NumUtils {

    public static long parseLong(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0L;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static int parseInteger(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
