package com.iqiyi.acg.basewidget;

public class RelativeDateUtils {
    public static int getDaysSince(long date) {
        // Non-positive timestamps are treated as unknown and yield -1.
        if (date <= 0) {
            return -1;
        }

        long current = System.currentTimeMillis();
        // less than one day ago, or in the future
        if (current < date + 86400000L) {
            return 0;
        // between one day and one week ago
        } else if (current >= date + 86400000L && current < date + 604800000L) {
            // The cast binds before the division, so the difference is truncated to int first;
            // e.g. 3.5 days gives 3.
            return (int)(current - date) / 86400000;
        } else {
            return 7;
        }
    }

    /**
     * Negative values, such as the unknown result, also render as today.
     */
    public static String formatDaysAgo(int days) {
        if (days >= 7) {
            return "1周前";
        } else if (days > 0) {
            return days + "天前";
        } else {
            return "今天";
        }
    }
}
