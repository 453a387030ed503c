/*
 * Four fixed lists of numeric code strings. CODES_SPECIAL holds the same 302, 310 and 312 strings
 * that H5PayFragment compares payType against, and some codes, such as 64 and 310, appear in more
 * than one list.
 */
package com.iqiyi.payment.config;

public class RegionCodes {

    public final static String[] REGION_CODES_MAIN = {
            "84",
            "64",
            "380",
            "65",
            "70",
            "87",
            "95",
            "32",
            "326",
            "327",
            "382",
            "383"
    };

    public static final String[] CODES_SPECIAL = {
            "302",
            "310",
            "312",
            "326",
            "327"
    };

    public static final String[] CODES_SECONDARY = {
            "49",
            "48",
            "64"
    };

    public static final String[] CODES_SINGLE = {
            "310"
    };

}
