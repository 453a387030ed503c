package org.velreren.video.module.plugin.utils;

import android.text.TextUtils;

/**
 * Plugin version numbers compared part by part ("1.10" is above "1.9"; a missing or non-numeric
 * part counts as 0, so "2" equals "2.0").
 */
public class VersionUtils {

    /** Below 0 when v1 is the lower version, 0 when equal, above 0 when v1 is the higher. */
    public static int compareVersion(String v1, String v2) {
        String[] left = TextUtils.isEmpty(v1) ? new String[0] : v1.split("\\.");
        String[] right = TextUtils.isEmpty(v2) ? new String[0] : v2.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? parsePart(left[i]) : 0;
            long r = i < right.length ? parsePart(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long parsePart(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
