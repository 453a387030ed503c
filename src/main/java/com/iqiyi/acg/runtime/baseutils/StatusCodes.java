/*
 * Maps a status code string to "2", "1" or "-1" by the way it ends.
 */
package com.iqiyi.acg.runtime.baseutils;

public class StatusCodes {
    public static String CODE_NEG1 = "-1";
    public static String CODE_1 = "1";
    public static String CODE_2 = "2";

    public static String SUFFIX_00 = "00";
    public static String SUFFIX_01 = "01";
    public static String SUFFIX_0170 = "0170";
    public static String SUFFIX_0070 = "0070";

    /**
     * Example: "A0170" gives "2", "B01" gives "1", "B02" gives "-1"; a null code throws
     * NullPointerException.
     */
    public static String resolveCode(String code) {
        String result = CODE_NEG1;
        if (code.endsWith(SUFFIX_0070) || code.endsWith(SUFFIX_0170)) {
            result = CODE_2;
        } else if (code.endsWith(SUFFIX_01) || code.endsWith(SUFFIX_00)) {
            result = CODE_1;
        }
        return result;
    }
}
