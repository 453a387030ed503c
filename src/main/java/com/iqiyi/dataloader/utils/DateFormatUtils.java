/*
 * Formats timestamps as strings and builds short relative labels for them. formatRelative picks a
 * label by checking today, then same year and yesterday. These checks format dates in the default
 * time zone and compare the resulting strings or calendar fields.
 */
package com.iqiyi.dataloader.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormatUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static ThreadLocal<SimpleDateFormat> sDateTimeFormatCache = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat(DEFAULT_PATTERN);
        }
    };

    private static ThreadLocal<SimpleDateFormat> sDateFormatCache = new ThreadLocal<>();

    /**
     * A null or empty pattern falls back to the default, and a new formatter is built on every
     * call.
     */
    public static String formatNow(String format) {
        if (format == null || "".equals(format)) {
            format = DEFAULT_PATTERN;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static Date toDate(long millis) {
        return new Date(millis);
    }

    /**
     * 判断给定日期是否与当前年相同
     */
    private static  boolean isSameYear(long millis) {
        // The current year is read before the calendar is moved to the given time.
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(millis);
        return curYear == calendar.get(Calendar.YEAR);
    }

    /**
     * 判断给定日期是否是今天
     */
    public static boolean isToday(long millis) {
        // Both sides are formatted to day precision, so any two instants on the same calendar day
        // match.
        String today = formatNow("yyyy-MM-dd");
        String that = formatMillis(millis, "yyyy-MM-dd");
        if (today.equals(that)) {
            return true;
        }
        return false;
    }

    /**
     * 是否为昨天
     */
    private static boolean isYesterday(long millis) {
        Calendar theDay = Calendar.getInstance();
        theDay.setTimeInMillis(millis);
        // Moving the date one day forward turns the yesterday check into a today check.
        theDay.add(Calendar.DAY_OF_YEAR, 1);
        return isToday(theDay.getTimeInMillis());
    }


    public static String format2(Date date, String format) {
        if (format == null || "".equals(format)) {
            format = DEFAULT_PATTERN;
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }


    public static String formatMillis(long millis, String format) {
        // Zero yields an empty string, so isToday(0) is false.
        if (millis == 0) {
            return "";
        }
        return format2(toDate(millis), format);
    }

    public static String formatRelative(long millis) {

        long span = System.currentTimeMillis() - millis;

        // diff 小于一天
        if (isToday(millis)) {
            // For today's times, under 60 s gives the just-now label. 90 minutes (5,400,000 ms)
            // divides to 1 hour, and 25 minutes gives 25 minutes. A future time has a negative
            // span and lands in this first branch.
            if (span < 60 * 1000) {
                return "刚刚";
            } else if (span < 60 * 60 * 1000) {
                span = span / (60 * 1000);
                return span + "分钟前";
            } else if (span < 24 * 60 * 60 * 1000) {
                span = span / (60 * 60 * 1000);
                return span + "小时前";
            } else {
                return "";
            }
        }

        // 发布日期与当前日期同年
        if (isSameYear(millis)) {
            if (isYesterday(millis)) {
                return "昨天 " + formatMillis(millis, "HH:mm");
            }
            // Same-year dates other than yesterday get the same full date-time as dates in other
            // years.
            return formatMillis(millis, "yyyy-MM-dd HH:mm:ss");
        }
        // 发布实践大于同年，则显示年月日
        return formatMillis(millis, "yyyy-MM-dd HH:mm:ss");
    }
}
