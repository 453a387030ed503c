/*
 * Parses dotted version strings into comparable ints, and parses plain numbers with 0 as the
 * result for empty or malformed text.
 */
package im.util;

import android.text.TextUtils;

public class VersionUtils2 {

    public static int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return 0;
        }

        String[] array = version.split("\\.");
        int result = 0;
        int level;

        // Exactly three segments of two decimal digits each: "8.10.3" gives (8*100 + 10)*100 + 3 =
        // 81003; missing segments count as 0, segments past the third are ignored, and a segment
        // of 100 or more spills into the one above.
        for (int i = 0; i < 3; i++) {
            if (i < array.length) {
                level = toInt(array[i]);
                // E.g. "8.10.85" parses to 81000, the same as "8.10".
                if (i == 2 && level > 79 && level < 100) {
                    //第三段在80到99之间时按0计算
                    level = 0;
                }
            } else {
                level = 0;
            }
            result = result * 100 + level;
        }

        return result;
    }

    public static int toInt(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                // Non-numeric text such as "3a" is logged at debug level and yields 0.
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                Logger2.debug("NumberUtils", "NumberFormatException e = " + e.toString());
            }
        }
        return 0;
    }

    public static long toLong(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                Logger2.debug("NumberUtils", "NumberFormatException e = " + e.toString());
            }
        }
        return 0L;
    }
}
