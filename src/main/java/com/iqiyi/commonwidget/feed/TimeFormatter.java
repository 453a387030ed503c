/*
 * Turns epoch-millisecond timestamps into display strings, either relative to a given now or as a
 * date. Both public methods call getDayRelation, which compares calendar day numbers in the
 * device's default time zone to tell today and yesterday apart; all other output comes from
 * DateFormatUtils patterns.
 */
package com.iqiyi.commonwidget.feed;

import android.text.format.DateUtils;

import com.iqiyi.dataloader.utils.DateFormatUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatter {

   /**
    * Sentinel return values of getDayRelation; both differ from the 0 returned for any other day.
    */
   private static int YESTERDAY = 100;
   private static int TODAY = 101;

    /**
     * Uses the absolute gap, so a future time is treated like a past one. Up to one minute gives
     * the "just now" text. Under an hour gives whole minutes, for example 150000 ms / 60000 = 2.
     * Longer gaps give an hour count on the same day, a time prefixed for yesterday, or a full
     * date.
     */
    public static String formatRelativeTime(long otherTime, long now) {
        long time = Math.abs(now - otherTime);
        if(time <= 1 * DateUtils.MINUTE_IN_MILLIS) {
            return "刚刚";
        }
        else if(time < DateUtils.HOUR_IN_MILLIS) {
            long minute = time / 60000;
            return minute + "分钟前";
        }
        else {
            Calendar nowTime = Calendar.getInstance();
            nowTime.setTime(new Date(now));
            Calendar otherTimeCal = Calendar.getInstance();
            otherTimeCal.setTime(new Date(otherTime));

            int dayRelation = getDayRelation(otherTime, now);
            if(dayRelation == TODAY) {
                // The hour count is the difference of the clock hours, not of elapsed time: 09:50
                // and 11:10 are 80 minutes apart and give 11 - 9 = 2.
                int timeNum = Math.abs(nowTime.get(Calendar.HOUR_OF_DAY) - otherTimeCal.get(Calendar.HOUR_OF_DAY));
                return timeNum + "小时前";
            }

            if(dayRelation == YESTERDAY) {
                return "昨天 " + DateFormatUtils.formatMillis(otherTime, "HH:mm");
            }

            return DateFormatUtils.formatMillis(otherTime, "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * A different year gives the full date and time, the same day gives only HH:mm, and any other
     * day of the same year gives MM-dd HH:mm.
     */
    public static String formatDate(long target, long now) {
        Calendar nowTime = Calendar.getInstance();
        nowTime.setTime(new Date(now));
        Calendar otherTimeCal = Calendar.getInstance();
        otherTimeCal.setTime(new Date(target));

        int yearNow = nowTime.get(Calendar.YEAR);
        int year = otherTimeCal.get(Calendar.YEAR);

        if (yearNow != year) {
            return DateFormatUtils.formatMillis(target, "yyyy-MM-dd HH:mm");
        }

        if (getDayRelation(target, now) == TODAY) {
            return DateFormatUtils.formatMillis(target, "HH:mm");
        }

        return DateFormatUtils.formatMillis(target, "MM-dd HH:mm");
    }

    /**
     * Shifts both times by the zone's raw offset, which excludes daylight saving, then uses
     * integer division by one day to get day numbers. A difference of -1 means yesterday, 0 means
     * today and anything else returns 0. For example, with a +8 h offset, a time at 23:00 UTC
     * falls on the next local day.
     */
    private static int getDayRelation(long target, long now) {
        TimeZone zone = Calendar.getInstance().getTimeZone();
        long rawOffset = zone.getRawOffset();

        long nowDay = (now + rawOffset) / DateUtils.DAY_IN_MILLIS;
        long targetDay = (target + rawOffset) / DateUtils.DAY_IN_MILLIS;

        long diff = targetDay - nowDay;
        if(diff == -1) {
            return YESTERDAY;
        }
        else if( diff == 0) {
            return TODAY;
        }

        return 0;
    }
}
