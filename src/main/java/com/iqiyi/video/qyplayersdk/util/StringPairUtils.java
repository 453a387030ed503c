/*
 * Joins two strings with a comma, so ("A", "b") gives "A,b"; a null argument is written as "null".
 */
package com.iqiyi.video.qyplayersdk.util;

import android.text.TextUtils;

public class StringPairUtils {
    private static final char SPLIT = ',';

    public static String joinPair(String code, String hint) {
        TextUtils.isEmpty(code);
        TextUtils.isEmpty(hint);
        return code + SPLIT + hint;
    }
}
