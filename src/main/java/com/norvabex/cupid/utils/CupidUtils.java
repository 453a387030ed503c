package com.norvabex.cupid.utils;

import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

/**
 * A util to supply some helper func according to cupid.
 */

public class CupidUtils {

    /**
     * Encodes the input string to base64 format String.
     *
     * @param input The string to be encoded.
     * @return String of encoded.
     */
    public static String base64Encode(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        // Base64 only exists from API level 8; on older devices the result is an empty string, the
        // same as for empty input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // NO_WRAP keeps the output on one line so it can be placed in a URL or header.
            // getBytes uses the platform default charset.
            return new String(Base64.encode(input.getBytes(), Base64.NO_WRAP));
        }

        return "";
    }

    /**
     * Encodes the input string to base64 format and modifies the special
     * character of base64 to url safe.
     *
     * @param input The string needs to be encoded.
     * @return String of encoded.
     */
    public static String base64EncodeUrlSafe(String input) {
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // Swaps the two URL-unsafe characters and drops padding, so "ab?" encoding "YWI/" becomes
        // "YWI_", and "a" encoding "YQ==" becomes "YQ".
        return base64Encode(input).replace("+", "-")
                .replace("/", "_")
                .replace("=", "");
    }
}
