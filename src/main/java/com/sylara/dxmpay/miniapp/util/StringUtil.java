package com.sylara.dxmpay.miniapp.util;

import java.util.regex.Pattern;

/**
 * Text checks of the mini-app bridge's parameters.
 */
public final class StringUtil {

    /** #RGB, #RRGGBB or #AARRGGBB. */
    private static final Pattern HEX_COLOR = Pattern.compile("^#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    private StringUtil() {
    }

    /** A colour as the page gives it in hex; null or anything else is not one. */
    public static boolean isHexColor(String color) {
        return color != null && HEX_COLOR.matcher(color).matches();
    }
}
