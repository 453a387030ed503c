package com.iqiyi.acg.basewidget.utils;

import com.iqiyi.acg.runtime.baseutils.StringCleaner;

/**
 * A comic's title as the cards show it (shelf, recommendations): on one line, without the blanks
 * around it; no title is an empty text.
 */
public class TitleFormatter {

    public static String format(String title) {
        if (title == null) {
            return "";
        }
        return StringCleaner.stripLineBreaks(title, true);
    }
}
