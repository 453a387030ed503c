package com.velreren.qyui.utils;

/**
 * Number parsing for style values: surrounding blanks are ignored; text that is not a number gives
 * null (or 0 for parseInt).
 */
public class NumberParser {

    public static Float parse(String text) {
        return parseFloat(text);
    }

    public static Float parseNumber(String text) {
        return parseFloat(text);
    }

    public static Float parseFloat(String text) {
        if (text == null) {
            return null;
        }
        try {
            float f = Float.parseFloat(text.trim());
            return Float.isNaN(f) ? null : f;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int parseInt(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            Float f = parseFloat(text);
            return f == null ? 0 : f.intValue();
        }
    }
}
