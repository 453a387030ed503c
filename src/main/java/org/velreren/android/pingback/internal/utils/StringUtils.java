/*
 * String helpers: an emptiness test that also treats the text "null" as empty, UTF-8 URL encoding
 * and decoding that return the input unchanged when it is empty or on failure, and null-to-empty
 * conversion.
 */
package org.velreren.android.pingback.internal.utils;

import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class StringUtils {
    private StringUtils() {
    }

    private static final String NULL_STR = "null";

    /**
     * "null", "NULL" or "Null" count as empty, but " null" does not, since only a four-character
     * string is compared ignoring case.
     */
    public static boolean isEmpty(String str) {
        return (null == str) ||
                "".equals(str) ||
                NULL_STR.equals(str) ||
                ((str.length() == 4) &&
                        NULL_STR.equalsIgnoreCase(str)
                );
    }

    public static String urlDecode(String original) {
        if (!TextUtils.isEmpty(original)) {
            try {
                // A malformed escape such as "%zz" throws IllegalArgumentException, which is
                // caught so the undecoded original is returned.
                return URLDecoder.decode(original, "utf-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
            }
        }
        return original;
    }

    public static String urlEncode(String original) {
        if (!TextUtils.isEmpty(original)) {
            try {
                return URLEncoder.encode(original, "utf-8");
            } catch (UnsupportedEncodingException ignored) {
            }
        }
        return original;
    }

    public static String nonNullString(String original) {
        return (original == null) ? "" : original;
    }
}
