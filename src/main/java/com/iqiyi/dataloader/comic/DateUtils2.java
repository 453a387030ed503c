/*
 * Formats timestamps for display and tests whether they fall today, yesterday or in the current
 * year. formatRelativeTime combines these checks: times from earlier today become minute or hour
 * counts, yesterday gets a prefix plus the clock time, and older times get a full date-time
 * string. Each formatting call builds a new SimpleDateFormat with the default locale and time
 * zone.
 */
package com.iqiyi.dataloader.comic;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils2 {

    private static final ThreadLocal<SimpleDateFormat> SDF_THREAD_LOCAL = new ThreadLocal<SimpleDateFormat>(){
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    private static final ThreadLocal<Calendar> CALENDAR_THREAD_LOCAL = new ThreadLocal<>();

    public static String formatCurrentTime(String format){
        // A null or empty format falls back to the full date-time pattern.
        if(format == null || "".equals(format)){
            format = "yyyy-MM-dd HH:mm:ss";
        }

        return new SimpleDateFormat(format).format(new Date());
    }

    public static Date toDate(long timestamp){
        return new Date(timestamp);
    }

    /**
     * Reads the current year before overwriting the same calendar with the timestamp, so one
     * instance serves both sides of the comparison.
     */
    private static boolean isSameYear(long timestamp) {
        Calendar calendarNow = Calendar.getInstance();
        int thisYear = calendarNow.get(Calendar.YEAR);
        calendarNow.setTimeInMillis(timestamp);
        return thisYear == calendarNow.get(Calendar.YEAR);
    }


    /**
     * @param timestamp 毫秒
     * @return true表示timestamp是今天
     */
    public static boolean isToday(long timestamp){
        // Compares day strings in the default time zone. A zero timestamp formats as an empty
        // string and so is never today.
        String todayStr = formatCurrentTime("yyyy-MM-dd");
        if(todayStr.equals(formatTimestamp(timestamp, "yyyy-MM-dd"))){
            return true;
        }

        return false;
    }

    private static boolean isYesterday(long timestamp) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(timestamp);
        // Moves the time forward by one day; if the result is today, the original was yesterday.
        // Calendar handles year rollover, e.g. Dec 31 plus one day becomes Jan 1.
        calendarNow.add(Calendar.DAY_OF_YEAR, 1);
        return isToday(calendarNow.getTimeInMillis());

    }

    public static String formatDate(Date date, String format) {
        if(format == null || "".equals(format)){
            format = "yyyy-MM-dd HH:mm:ss";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    public static String formatTimestamp(long timestamp, String format){
        // Zero is treated as no time and yields an empty string instead of the epoch date.
        if(timestamp == 0){
            return "";
        }
        return formatDate(toDate(timestamp), format);
    }

    public static String formatRelativeTime(long timestamp) {
        long now = System.currentTimeMillis();
        long timePassed = now - timestamp;
        // For example, a time 5 minutes ago today gives "5分钟前", and 3 h 20 min ago gives 3 hours
        // through integer division.
        if (isToday(timestamp)) {
            if (timePassed < 60 * 1000) {
                return "刚刚";
            } else if (timePassed < 60 * 60 * 1000) {
                return timePassed / (60 * 1000) + "分钟前";
            } else if (timePassed < 24 * 60 * 60 * 1000) {
                return timePassed / (60 * 60 * 1000) + "小时前";
            } else {
                return "";
            }
        } else {
            String outputFormat;
            // Outside today, only a same-year yesterday gets the short form. Every other date uses
            // the full pattern.
            if (isSameYear(timestamp)) {
                if (isYesterday(timestamp)) {
                    return "昨天 " + formatTimestamp(timestamp, "HH:mm");
                } else {
                    outputFormat = "yyyy-MM-dd HH:mm:ss";
                }
            } else {
                outputFormat = "yyyy-MM-dd HH:mm:ss";
            }
            return formatTimestamp(timestamp, outputFormat);
        }
    }
}
