/*
 * Date and time helpers built on Calendar and SimpleDateFormat in the device's default time zone:
 * day comparisons against now, elapsed-time checks, formatting, and truncation of
 * epoch-millisecond timestamps. All methods except formatTime and truncateToMinute read the
 * current clock. truncateToMinute is the only method that uses the shared static formats.
 */
package com.iqiyi.acg.runtime.baseutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    private static final SimpleDateFormat FULL_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss");
    private static final SimpleDateFormat HOUR_MINUTE_FORMAT = new SimpleDateFormat("HH:mm");
    /**
     * 按照指定格式进行格式化
     */
    public static String formatTime(long time, String format) {
        try {
            // An invalid or null pattern throws here, and the catch turns that into an empty
            // string.
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 是否是昨天
     */
    public static boolean isYesterday(long time) {
        Calendar curCal = Calendar.getInstance();
        Calendar tarCal = Calendar.getInstance();
        tarCal.setTimeInMillis(time);

        // Steps the current date back one day and compares both year and day of year.
        curCal.add(Calendar.DAY_OF_YEAR, -1);
        return (curCal.get(Calendar.YEAR) == tarCal.get(Calendar.YEAR)
                && curCal.get(Calendar.DAY_OF_YEAR) == tarCal.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 是否在同一天
     */
    public static boolean isSameDay(long time) {
        Calendar curCal = Calendar.getInstance();
        Calendar tarCal = Calendar.getInstance();
        tarCal.setTimeInMillis(time);

        // Both the year and the day of year are compared.
        return (curCal.get(Calendar.YEAR) == tarCal.get(Calendar.YEAR)
                && curCal.get(Calendar.DAY_OF_YEAR) == tarCal.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * 是否是expire分钟前
     */
    public static boolean isExpiredMinutes(long time, int expire) {
        Calendar curCal = Calendar.getInstance();
        long now = curCal.getTimeInMillis();

        // The threshold is computed in long.
        return (now - time) > ((long) expire * 60 * 1000);
    }

    /**
     * 是否是expire小时前
     */
    public static boolean isExpiredHours(long time, int expire) {
        // Hours become minutes in int arithmetic: expire 2 gives 120 minutes, that is 7200000 ms.
        return isExpiredMinutes(time, expire * 60);
    }

    /**
     * 判断是否是今天
     *
     * @param time "yyyy-MM-dd"格式的日期
     */
    public static boolean isToday(String time) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()));
        // Plain string equality, so the input must match "yyyy-MM-dd" exactly; null gives false.
        return today.equals(time);
    }

    /**
     * 获取当前时间几天前的时间的毫秒数
     */
    public static long daysAgoMillis(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar is lenient by default, so a day of year below 1 rolls into the previous year.
        // The time of day is kept, and a negative days moves forward.
        c.set(Calendar.DAY_OF_YEAR, c.get(Calendar.DAY_OF_YEAR) - days);
        return c.getTimeInMillis();
    }

    /**
     * 获取当前日期
     * @return 当前日期用格式"yyyy-MM-dd"表示字符串
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(new Date(System.currentTimeMillis()));
    }

    /**
     * 只保留时间戳中的时和分，秒为0，毫秒为0，日期部分丢弃
     *
     * @param time 原始时间戳
     */
    public static long truncateToMinute(long time) {
        // Formatting to HH:mm and parsing back drops the date, seconds and millis. The parsed time
        // falls on the epoch day, so in UTC 14:37:52 yields 52620000.
        String time_date = HOUR_MINUTE_FORMAT.format(new Date(time));
        try {
            return HOUR_MINUTE_FORMAT.parse(time_date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails.
        return 0;
    }
}
