/*
 * Stores the offset between a given server time and the device clock in ImCommonPreferences, and
 * adds it to the current time to estimate server time.
 */
package im.util;

import android.content.Context;

import im.pref.ImCommonPreferences;
import app.im.http.SyncCache;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeSync {
    //这是保存的时间差值
    private static final String PREF_KEY_COM_TIME_DIFF = "com_standard_time_diff";

    private static SimpleDateFormat sSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    public static void saveTimeDiff(Context context, long standardTime) {
        long originTime = System.currentTimeMillis();
        // Offset is server minus local; e.g. server 1,000,500 ms against local 1,000,000 stores
        // 500, and getServerTime later returns local now + 500.
        long diff = standardTime - originTime;
        ImCommonPreferences.getInstance().putLong2(context, PREF_KEY_COM_TIME_DIFF, diff);
    }

    public static long getServerTime(Context context) {

        final long currTime = System.currentTimeMillis();
        final long timeDiff = getTimeDiff(context);

        return currTime + timeDiff;
    }

    public static void resetCache(Context context) {
        SyncCache.reset(context);
    }

    public static long getTimeDiff(Context context) {
        // Defaults to 0 before any save, so getServerTime falls back to local time.
        return ImCommonPreferences.getInstance().getLong2(context, PREF_KEY_COM_TIME_DIFF, 0);
    }
}
