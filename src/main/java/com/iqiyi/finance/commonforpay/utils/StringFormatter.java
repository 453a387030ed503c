package com.iqiyi.finance.commonforpay.utils;

/**
 * Text for display: null shows as an empty string.
 */
public class StringFormatter {

    public static String format(String text) {
        return text == null ? "" : text;
    }
}
