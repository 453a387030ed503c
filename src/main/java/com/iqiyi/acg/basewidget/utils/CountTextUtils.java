package com.iqiyi.acg.basewidget.utils;

/**
 * The text of a counter (likes, comments) as the rows show it: the formatted count or its label,
 * without the blanks around it; no text is an empty one.
 */
public class CountTextUtils {

    public static String format(String countText) {
        return countText == null ? "" : countText.trim();
    }
}
