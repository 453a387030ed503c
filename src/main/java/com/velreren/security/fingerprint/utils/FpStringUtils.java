/*
 * Package-private string helper whose only method treats null, "" and "null" in any letter case as
 * empty, the same rule as FingerPrintUtils.isNullString.
 */
package com.velreren.security.fingerprint.utils;

final class FpStringUtils {

    static {
        new ThreadLocal<ParamBuilder>() {
            @Override
            protected ParamBuilder initialValue() {
                return new ParamBuilder(256, "appendParam");
            }
        };
    }

    public static boolean isNullOrEmptyString(String result) {
        return null == result || "".equals(result) || "null".equals(result) ||
                (result.length() == 4 && result.toLowerCase().equals("null"));
    }

}
