/*
 * Converts color strings to ARGB ints using a shared cache. A string goes first to
 * Color.parseColor for hex and named colors. If that throws and the text contains "rgb", a
 * fallback parses the rgb(r,g,b) or rgba(r,g,b,a) forms. Results from both paths are cached under
 * the input string. Failures are not cached and return the caller's default.
 */
package com.velreren.qyui.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.velreren.qyui.config.AppConfig;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 颜色解析工具类
 */
public class ColorParser {


    //颜色值缓存,key是颜色字符串，value是具体颜色的值
    private static Map<String, Integer> colorCache = new ConcurrentHashMap<>(32);


    public static Integer parseColor(String colorString) {
        return parseColorOrDefault(colorString, 0);
    }


    public static Integer parseColorOrDefault(String colorString, int defaultColor) {
        if (TextUtils.isEmpty(colorString)) {
            return defaultColor;
        }

        // ConcurrentHashMap lets threads share the cache. Two threads may each parse the same
        // string once, which only overwrites an equal value.
        Integer ret = colorCache.get(colorString);
        if (ret != null) {
            return ret;
        }

        try {
            ret = Color.parseColor(colorString);
            colorCache.put(colorString, ret);
        } catch (Exception e) {
            // Any string containing "rgba" also contains "rgb", so every rgb-style string takes
            // the fallback.
            if (colorString.contains("rgb") || colorString.contains("rgba")) {
                ret = parseRgbColor(colorString, defaultColor);
            }
        }

        if (ret != null) {
            return ret;
        }

        return defaultColor;
    }

    private static int parseRgbColor(String origin, int defaultColor) {
        String colorString = null;
        try {
            // Takes the text between the first '(' and the first ')'. If either bracket is
            // missing, indexOf returns -1, substring throws, and control lands in the catch.
            colorString = origin.substring(origin.indexOf('(') + 1, origin.indexOf(')'));
            String[] rgb = colorString.split(",");
            if (rgb.length != 3 && rgb.length != 4) {
                return defaultColor;
            }

            Integer red = Integer.valueOf(rgb[0].trim());
            Integer green = Integer.valueOf(rgb[1].trim());
            Integer blue = Integer.valueOf(rgb[2].trim());
            int colorInt;
            if (rgb.length == 4) {
                // Alpha is a 0–1 fraction scaled to 0–255 and truncated; for example 0.5 gives
                // 127.5, stored as 127.
                Integer alpha = BigDecimal.valueOf(Float.parseFloat(rgb[3].trim())).multiply(BigDecimal.valueOf(255)).intValue();
                colorInt = Color.argb(alpha, red, green, blue);
            } else {//rgb
                colorInt = Color.argb(255, red, green, blue);
            }
            colorCache.put(origin, colorInt);
            return colorInt;
        } catch (Exception e) {
            // In debug mode a parse error is rethrown to surface bad input; otherwise the default
            // is returned.
            if (AppConfig.isDebug4()) {
                throw e;
            }
        }
        return defaultColor;

    }

    public static int parseColorInt(String colorString, int defaultColor) {
        return parseColorOrDefault(colorString, defaultColor);
    }
}
