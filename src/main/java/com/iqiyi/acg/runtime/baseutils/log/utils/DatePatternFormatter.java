/*
 * Expands "%d" and "%d{pattern}" tokens in a text pattern into formatted dates, all taken from the
 * instant captured when the object was built.
 */
package com.iqiyi.acg.runtime.baseutils.log.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DatePatternFormatter {
    /**
     * Group 2 holds the text inside the braces, and the reluctant match stops at the first closing
     * brace.
     */
    public static final Pattern DATE_PATTERN = Pattern.compile("%d(\\{(.*?)\\})?");

    private String pattern;
    private Date date;

    public DatePatternFormatter(String pattern) {
        this.pattern = pattern;
        // The date is fixed at construction, so repeated format2 calls print the same time.
        date = new Date();
    }

    public String format2() {
        if (pattern == null) {
            return null;
        }

        String result = pattern;
        Matcher m = DATE_PATTERN.matcher(result);
        // A bare "%d" gives a null group 2 and uses yyyy-MM-dd; each match is replaced everywhere it appears.
        while (m.find()) {
            String datePartern = m.group(2) != null ? m.group(2) : "yyyy-MM-dd";
            SimpleDateFormat format = new SimpleDateFormat(datePartern);
            // For example, "log-%d{HH}" at hour 9 becomes "log-09".
            result = result.replace(m.group(0), format.format(date));
        }
        return result;
    }
}
