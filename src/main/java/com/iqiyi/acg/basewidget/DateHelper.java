package com.iqiyi.acg.basewidget;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date checks of the home pop-ups: whether a record's time lies within the last seven days, and
 * today's local date (yyMMdd) that a once-a-day notice is kept under.
 */
public class DateHelper {
    private static final long SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000;

    /** True when the time (ms) is not in the future and less than seven days ago. */
    public static boolean isRecent(long timeMillis) {
        long elapsed = System.currentTimeMillis() - timeMillis;
        return elapsed >= 0 && elapsed < SEVEN_DAYS;
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("yyMMdd", Locale.US).format(new Date());
    }
}
