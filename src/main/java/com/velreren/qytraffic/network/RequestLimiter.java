/*
 * Enforces a per-operator daily request cap and supplies the network-change interval, both
 * configured through TrafficSettings. For operators 1, 2 and 3, the day's request count and the
 * time of the last counted request are kept in preferences under "telecom", "unicom" and "cmcc"
 * keys. The private getters and setters only read or write these pairs. isOverMaxReq both checks
 * and records: every allowed call increments the stored count, so it is meant to be called once
 * per actual request.
 */
package com.velreren.qytraffic.network;

import android.content.Context;
import android.text.format.DateUtils;

import com.velreren.qytraffic.basewrapper.SharedPrefs;
import com.velreren.qytraffic.flow.TrafficSettings;

@SuppressWarnings("WeakerAccess")
public class RequestLimiter {
    private static final String LOG_TAG = "SettingFlow";
    /**
     * Ten minutes in milliseconds, used when there is no context or the configured interval is not
     * positive.
     */
    private static final long DEFAULT_NET_CHANGE_INTERVAL = 600000L;

    // operator: 1 = 电信, 2 = 联通, 3 = 移动
    private static long getTodayReqTimestamp(final Context context, final int operator) {
        // Unknown operators and a null context read as 0. DateUtils.isToday treats 0 as a past
        // day, so the counter restarts.
        if (context == null) return 0;

        long timestamp;
        switch (operator) {
            case 1:
                timestamp = SharedPrefs.getLong(context, "key_telecom_today_req_timestamp", 0L, "qy_traffic_plugin_sp");
                break;
            case 2:
                timestamp = SharedPrefs.getLong(context, "key_unicom_today_req_timestamp", 0L, "qy_traffic_plugin_sp");
                break;
            case 3:
                timestamp = SharedPrefs.getLong(context, "key_cmcc_today_req_timestamp", 0L, "qy_traffic_plugin_sp");
                break;
            default:
                timestamp = 0;
                break;
        }
        return timestamp;
    }

    private static void setTodayReqTimestamp(final Context context, final int operator) {
        if (context == null) return;

        switch (operator) {
            case 1:
                SharedPrefs.saveLong(context, "key_telecom_today_req_timestamp", System.currentTimeMillis(), "qy_traffic_plugin_sp");
                break;
            case 2:
                SharedPrefs.saveLong(context, "key_unicom_today_req_timestamp", System.currentTimeMillis(), "qy_traffic_plugin_sp");
                break;
            case 3:
                SharedPrefs.saveLong(context, "key_cmcc_today_req_timestamp", System.currentTimeMillis(), "qy_traffic_plugin_sp");
                break;
        }
    }

    /**
     * Stores the count only for operators 1 to 3. The timestamp is written by a separate call, so
     * callers update both.
     */
    private static void setTodayReqTimes(final Context context, final int operator, final int times) {
        if (null == context) return;

        switch (operator) {
            case 1:
                SharedPrefs.saveInt(context, "key_telecom_today_req_times", times, "qy_traffic_plugin_sp");
                break;
            case 2:
                SharedPrefs.saveInt(context, "key_unicom_today_req_times", times, "qy_traffic_plugin_sp");
                break;
            case 3:
                SharedPrefs.saveInt(context, "key_cmcc_today_req_times", times, "qy_traffic_plugin_sp");
                break;
        }

    }

    private static int getTodayReqTimes(final Context context, final int operator) {
        if (null == context) return 0;

        int times;
        switch (operator) {
            case 1:
                times = SharedPrefs.getInt(context, "key_telecom_today_req_times", 0, "qy_traffic_plugin_sp");
                break;
            case 2:
                times = SharedPrefs.getInt(context, "key_unicom_today_req_times", 0, "qy_traffic_plugin_sp");
                break;
            case 3:
                times = SharedPrefs.getInt(context, "key_cmcc_today_req_times", 0, "qy_traffic_plugin_sp");
                break;

            default:
                times = 0;
                break;
        }
        return times;
    }

    public static boolean isOverMaxReq(final Context context, final int operator, final int requestFrom) {
        int maxReq;
        switch (operator) {
            case 1:
                maxReq = TrafficSettings.getMaxReqCtcc(context);
                break;
            case 2:
                maxReq = TrafficSettings.getMaxReqCucc(context);
                break;
            case 3:
                maxReq = TrafficSettings.getMaxReqCmcc(context);
                break;
            default:
                maxReq = 0;
                break;
        }

        // A non-positive cap means no limit, including for unknown operators whose cap is 0, and
        // the counters are then left untouched.
        if (maxReq <= 0) {
            TrafficLog.logInfo(LOG_TAG,
                    "isOverMaxReq:false, maxReq=" + maxReq + ";type=" + operator + ";requestFrom=" + requestFrom);

            return false;
        }

        boolean overMaxReq;
        long timestamp = getTodayReqTimestamp(context, operator);
        int times = getTodayReqTimes(context, operator);
        // The stored count only applies if the last counted request was today. Example: with
        // maxReq 3 and a stored count of 2 from today, the call returns false and stores 3. The
        // next call sees 3 >= 3, returns true and writes nothing, so a refused request is not
        // counted.
        if (DateUtils.isToday(timestamp)) {
            overMaxReq = times >= maxReq;
            if (!overMaxReq) {
                setTodayReqTimes(context, operator, times + 1);
                setTodayReqTimestamp(context, operator);
            }
        } else {
            // First counted request of a new day, or ever: the count restarts at 1 and the call is
            // allowed.
            overMaxReq = false;
            setTodayReqTimes(context, operator, 1);
            setTodayReqTimestamp(context, operator);
        }
        TrafficLog.logInfo(LOG_TAG,
                "isOverMaxReq:" + overMaxReq + ", maxReq=" + maxReq + ";type=" + operator + ";requestFrom=" + requestFrom);

        return overMaxReq;
    }

    public static long getNetChangeInterval(final Context context) {
        if (context == null) return DEFAULT_NET_CHANGE_INTERVAL;

        int interval = TrafficSettings.getNetChangeInterval(context);
        long value;
        // The setting is in minutes, so 5 becomes 300000 ms, and 0 or a negative value falls back
        // to the default. The long multiplier keeps large settings from overflowing int.
        if(interval > 0) {
            value = 60000L * interval;
        } else {
            value = DEFAULT_NET_CHANGE_INTERVAL;
        }
        TrafficLog.logInfo(LOG_TAG, "getNetChangeInterval:" + value);
        return value;
    }

}
