package com.iqiyi.basepay.util;

/**
 * Times that pay pingbacks report: the milliseconds since a System.nanoTime() mark, as text.
 */
public class TimeUtils {

    public static String getElapsedTime(long beginNanos) {
        return String.valueOf((System.nanoTime() - beginNanos) / 1000000L);
    }
}
