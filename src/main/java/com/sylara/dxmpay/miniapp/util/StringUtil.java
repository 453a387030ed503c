package com.sylara.dxmpay.miniapp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text checks of the mini-app bridge's parameters.
 */
public final class StringUtil {

    /** #RGB, #RRGGBB or #AARRGGBB. */
    private static final Pattern HEX_COLOR = Pattern.compile("^#([0-9a-fA-F]{3}|[0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");

    /**
     * A title bar menu item: one to six letters, digits or Chinese characters (the bar's menu has
     * room for short words); group 1 is the item's label.
     */
    private static final Pattern MENU_ITEM = Pattern.compile("^([0-9a-zA-Z\\u4e00-\\u9fa5]{1,6})$");

    private StringUtil() {
    }

    /** A colour as the page gives it in hex; null or anything else is not one. */
    public static boolean isHexColor(String color) {
        return color != null && HEX_COLOR.matcher(color).matches();
    }

    /** Matches a menu item's text against the menu item rule; group 1 is its label. */
    public static Matcher matcher(String text) {
        return MENU_ITEM.matcher(text == null ? "" : text);
    }
}
