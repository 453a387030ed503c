package com.velreren.financesdk.forpay.util;

import android.text.TextUtils;

/**
 * Masks the user's real name and phone number for display on the card pages.
 */
public class NameMaskUtils {

    /** Every character but the last is shown as '*': "ABC" gives "**C". */
    public static String mask(String name) {
        if (TextUtils.isEmpty(name) || name.length() < 2) {
            return name;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < name.length() - 1; i++) {
            builder.append('*');
        }
        return builder.append(name.charAt(name.length() - 1)).toString();
    }

    /** An 11-digit number keeps its first three and last four digits: "138****5678". */
    public static String maskPhoneNum(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 8) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }
}
