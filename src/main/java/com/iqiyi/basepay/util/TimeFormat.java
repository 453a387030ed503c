/*
 * Formats a millisecond duration as clock text and a millisecond timestamp string with a caller's
 * SimpleDateFormat pattern. It also gives the default time zone's short name with the leading zero
 * of the hour removed.
 */
package com.iqiyi.basepay.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormat {
    public static String formatDuration(Context context, long leftSeconds) {
        // The value is divided by 1000 before it is split, so it is read as milliseconds; anything
        // under 1000, or a null context, gives "".
        if (leftSeconds / 1000 > 0 && context != null) {
            StringBuilder leftSb = new StringBuilder();
            Integer hour = (int) (leftSeconds / 1000 / 60 / 60);
            Integer minute = (int) (leftSeconds / 1000 / 60 - hour * 60);
            Integer second = (int) (leftSeconds / 1000 - minute * 60 - hour * 60 * 60);
            // Hours are unpadded and shown only when nonzero, and minutes appear when nonzero or
            // when hours are shown. For example, 3,725,000 gives "1:02:05", 65,000 gives "01:05",
            // 3,600,000 gives "1:00:00" and 5,000 gives "05".
            if (hour > 0) {
                leftSb.append(String.valueOf(hour)).append(":");
            }
            if (minute > 0) {
                leftSb.append(String.valueOf(minute < 10 ? "0"+minute : minute)).append(":");
            } else {
                if (hour > 0) {
                    leftSb.append("00").append(":");
                }
            }
            if (second > 0) {
                leftSb.append(String.valueOf(second < 10 ? "0"+second : second));
            } else {
                leftSb.append("00");
            }
            return leftSb.toString();
        }
        return "";
    }

    public static String formatTimestamp(String timestamp, String formatter) {
        if (!StringUtils2.isEmpty(timestamp)) {
            try {
                // The formatter uses the default locale and time zone; an invalid or null pattern
                // throws inside the try and gives "".
                SimpleDateFormat formatChinese = new SimpleDateFormat(formatter);
                Long timer = ValueParser.parseLong(timestamp, 0L);
                return formatChinese.format(new Date(timer));

            } catch (Exception e) {

            }
        }
        return "";
    }



    public static String getTimeZoneName() {
        // Passing false ignores daylight time, so the standard offset is named even in summer.
        String localTimeZone = TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);//CST/GMT+08:00
        // Only the zero right after the sign is removed: "GMT+08:00" becomes "GMT+8:00" and
        // "GMT-05:00" becomes "GMT-5:00", while a name like "CST" is left unchanged.
        if (localTimeZone.startsWith("GMT+0")) {
            localTimeZone = localTimeZone.replace("GMT+0", "GMT+");
        } else if (localTimeZone.startsWith("GMT-0")) {
            localTimeZone = localTimeZone.replace("GMT-0", "GMT-");
        }

        return localTimeZone;//GMT+8:00
    }
}
