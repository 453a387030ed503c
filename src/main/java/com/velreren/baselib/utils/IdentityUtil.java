package com.velreren.baselib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks of resident identity card numbers: the 15-digit form (digits, birth date yyMMdd at 7-12)
 * and the 18-digit form (17 digits, birth date yyyyMMdd at 7-14, and the ISO 7064 MOD 11-2 check
 * character, 0-9 or X).
 */
public final class IdentityUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CHARS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdentityUtil() {
    }

    public static boolean isValid15DigitIdCard(String idCard) {
        if (idCard == null || idCard.length() != 15 || !isDigits(idCard, 15)) {
            return false;
        }
        return isDate("19" + idCard.substring(6, 12));
    }

    public static boolean isValid18DigitIdCard(String idCard) {
        if (idCard == null || idCard.length() != 18 || !isDigits(idCard, 17)) {
            return false;
        }
        if (!isDate(idCard.substring(6, 14))) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_CHARS[sum % 11];
    }

    private static boolean isDigits(String s, int count) {
        for (int i = 0; i < count; i++) {
            if (s.charAt(i) < '0' || s.charAt(i) > '9') {
                return false;
            }
        }
        return true;
    }

    /** yyyyMMdd, a real calendar day not after today. */
    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date date = format.parse(yyyyMMdd);
            return date != null && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
