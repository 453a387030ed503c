/*
 * Treats null, the empty string and the literal text "null" in any letter case as empty.
 */
package com.iqiyi.finance.fingerprintpay.util;

import android.text.TextUtils;

public class StringUtils2 {
    public static boolean isEmpty(String s) {
        boolean isEmpty = TextUtils.isEmpty(s);
        if (!isEmpty && "null".equalsIgnoreCase(s)) {
            isEmpty = true;
        }
        return isEmpty;
    }

    /**
     * For example, "NULL" becomes "", while " " is kept because TextUtils.isEmpty only checks for
     * null or zero length.
     */
    public static String nullToEmpty(String s) {
        return isEmpty(s) ? "" : s;
    }
}
