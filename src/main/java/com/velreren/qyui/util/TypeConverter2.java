/*
 * Lenient converters that parse the String.valueOf text of any object and return 0 or a default
 * instead of throwing. A null value becomes the text "null" and yields the fallback, and
 * parseInt("12.5") gives 0.
 */
package com.velreren.qyui.util;

import android.text.TextUtils;

public class TypeConverter2 {

    public static boolean isEmpty(CharSequence seq) {
        return TextUtils.isEmpty(seq);
    }

    public static int parseInt(Object value) {
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(Object value) {
        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static float parseFloatOrDefault(Object value, float def) {
        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
