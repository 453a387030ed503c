package com.velreren.baselib.utils.bitmap;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;

/**
 * Colour strings ("#rrggbb", "#aarrggbb", or a colour name) from skins and server data.
 */
public class ColorUtils2 {
    /** An empty or unreadable string gives transparent (0). */
    @ColorInt
    public static int parseColor(String colorString) {
        return parseColorOrDefault(colorString, Color.TRANSPARENT);
    }

    @ColorInt
    public static int parseColorOrDefault(String colorString, @ColorInt int defaultValue) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultValue;
        }
        String value = colorString.trim();
        try {
            return Color.parseColor(value);
        } catch (IllegalArgumentException e) {
            return defaultValue;
        }
    }

    /** The colour with its alpha set to alpha (0..1) of full opacity. */
    @ColorInt
    public static int applyAlpha(float alpha, @ColorInt int color) {
        int a = Math.round(Math.max(0f, Math.min(1f, alpha)) * 255);
        return (color & 0x00FFFFFF) | (a << 24);
    }
}
