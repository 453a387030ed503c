package com.iqiyi.acg.videocomponent.utils;

public class ResultCodeParser {

    // Maps the last two characters of a result code: "01" -> 0, "00" -> 2, anything else -> -1.
    public static int parseResultCode(String code) {

        // A null code throws NullPointerException; codes of two characters or fewer return -1.
        int length = code.length();

        if (length > 2) {
            // The slice is taken from the trimmed code, so trailing whitespace is ignored.
            String trimmed = code.trim();
            String result = trimmed.substring(Math.max(0, trimmed.length() - 2));

            if (result.equals("01")) {
                return 0;
            } else if (result.equals("00")) {
                return 2;
            }
        }
        return -1;
    }
}
