package com.iqiyi.hcim.constants;

import android.util.Base64;

/**
 * A config's message category: raw bytes, stored and sent as Base64 text.
 */
public final class Category {

    private Category() {
    }

    public static String toBase64(byte[] category) {
        if (category == null || category.length == 0) {
            return "";
        }
        return Base64.encodeToString(category, Base64.NO_WRAP);
    }

    /** Empty or malformed text gives no category (an empty array). */
    public static byte[] decodeBase64(String text) {
        if (text == null || text.length() == 0) {
            return new byte[0];
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
