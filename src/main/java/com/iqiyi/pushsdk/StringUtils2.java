/*
 * Null-tolerant string and int helpers; PushTaskManager's stopPush uses isNullString to test
 * whether a channel was recorded.
 */
package com.iqiyi.pushsdk;

import java.net.URLDecoder;
import java.text.DecimalFormat;

public class StringUtils2 {
    /**
     * Always prints one decimal and at least one integer digit, e.g. 0.5 gives "0.5" and 12.34
     * gives "12.3".
     */
    public static final DecimalFormat FORMAT_BOUNS = new DecimalFormat("#0.0");

    public static String decodeSafe(String n) {
        if (!isNullString(n)) {
            // Uses the platform default charset, turns + into a space, and throws
            // IllegalArgumentException on a malformed escape such as "%zz".
            return URLDecoder.decode(n);
        }
        return "";
    }

    public static boolean isNullString(String str) {
        // The four letters null in any case count as empty, e.g. "NULL" gives true.
        if (null == str || "".equals(str) || "null".equals(str) || (str.length() == 4 && str.toLowerCase().equals("null"))) {
            return true;
        }
        return false;
    }

    public static boolean isEmptyString(String str) {
        if (null == str || "".equals(str)) {
            return true;
        }
        return false;
    }

    public static boolean isUnsetInt(int value) {
        // -1 is the unset marker, so intOrDefault(-1, "x") returns "x" while intOrDefault(7, "x")
        // returns "7".
        return equalsInt(value, -1);
    }

    public static String defaultIfEmpty(String str, String defaultValue) {
        return isEmptyString(str) ? defaultValue : str;
    }

    public static String intOrDefault(int value, String defaultValue) {
        return isUnsetInt(value) ? defaultValue : String.valueOf(value);
    }

    public static boolean equalsInt(int a, int b) {
        return a == b;
    }
}
