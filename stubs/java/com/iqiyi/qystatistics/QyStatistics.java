package com.iqiyi.qystatistics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the play statistics SDK (not served by any registry). It keeps a device id (a random
 * id made on first use, with the time it was made as its key) in the app's preferences and records
 * each report in memory and in the log instead of sending it.
 */
public final class QyStatistics {
    private static final String PREFS = "qy_statistics_standin";
    private static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    private QyStatistics() {
    }

    public static String getDeviceId(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("sid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("sid", id).putString("sid_time", String.valueOf(System.currentTimeMillis())).apply();
        }
        return id;
    }

    public static String getDeviceKey(Context context) {
        getDeviceId(context);
        return prefs(context).getString("sid_time", "");
    }

    public static void report(Context context, String aid, String tvid, String cid, String playId,
                              String sid, String sidTime) {
        record("report aid=" + aid + " tvid=" + tvid + " cid=" + cid + " pid=" + playId + " sid=" + sid);
    }

    public static void reportWithTime(Context context, String aid, String tvid, String cid, String playId,
                                      long duration, String sid, String sidTime) {
        record("reportWithTime aid=" + aid + " tvid=" + tvid + " cid=" + cid + " pid=" + playId
                + " duration=" + duration + " sid=" + sid);
    }

    /** What was reported so far, oldest first. */
    public static List<String> getReports() {
        synchronized (REPORTS) {
            return new ArrayList<>(REPORTS);
        }
    }

    private static void record(String line) {
        REPORTS.add(line);
        Log.d("QyStatistics", line);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
