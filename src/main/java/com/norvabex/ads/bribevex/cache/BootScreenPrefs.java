/*
 * Keeps splash-screen state in a process-wide singleton backed by the SharedPreferences file
 * cupid_private: the last server state with its request time in seconds, the last request id,
 * daily impression counts and a per-day cold-start marker. setContext must be called first. Until
 * then the preference readers return 0, false or empty values and the writers do nothing.
 * firstFrom and the cached cold-start result live only in memory. Writes use apply on API level 9
 * and above and commit below it.
 */
package com.norvabex.ads.bribevex.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;

import com.norvabex.ads.internal.common.AdsSdkUtils;
import com.norvabex.ads.internal.common.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 开屏相关数据，存储于 SharedPreferences cupid_private
 */
public class BootScreenPrefs {

    private static String prefsName = "cupid_private";
    private Context context;
    private static BootScreenPrefs instance = new BootScreenPrefs();
    /**
     * 0 means not yet checked, 1 means first cold start of the day and 2 means not first. Once
     * set, the value is kept for the life of the singleton, even past midnight.
     */
    private int coldStartState = 0;

    private String firstFrom;

    private BootScreenPrefs() {

    }

    public static BootScreenPrefs getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 获取 cupid_private 中的键值
     * @return key 无效或读取异常时返回空字符串
     */
    public String getPrefString(String key) {
        String ret = "";
        if(context != null && AdsSdkUtils.isNotEmpty(key)) {
            try {
                SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
                // A missing key also yields the empty string, so callers cannot tell an unset key
                // from a stored empty value.
                ret = prefs.getString(key, "");
            } catch (Exception e) {
                Logger.logException("getSharedPrefsDataByKey(): ", e);
            }
        }
        return ret;
    }

    public long getReqServerTime() {
        if(context == null) {
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        // Stored in seconds by recordServerState, and 0 when nothing has been recorded yet.
        return prefs.getLong("req_server_time", 0);
    }

    public int getServerState() {
        if(context == null) {
            return 0;
        }

        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        int serverState = prefs.getInt("server_state", 0);

        // The stored time and now are both in seconds. 7*24*60*60 is 604800, so a time of 1000000
        // checked at 1604801 returns 39. A stored 0 never triggers this override.
        long queryServerTime = prefs.getLong("req_server_time", 0);
        long now = System.currentTimeMillis() / 1000;
        if(0 != queryServerTime && now - queryServerTime > 7 * 24 * 60 * 60) {
            // 超过一周的请求
            return 39;
        }

        return serverState;
    }


    /**
     * 返回当天已经显示几次开屏
     */
    public int getTodayMaxBootImpressions2() {
        if(context == null) {
            return 0;
        }

        int impressions = 0;
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            // The first-impression time is stored as a millisecond string. An empty value becomes
            // 0, and a non-numeric one throws, which the catch turns into a count of 0.
            String startTimeStr = prefs.getString("firstBootscreenImpression", "");
            long startTime = startTimeStr.equals("") ? 0 : Long.valueOf(startTimeStr);
            long now = new Date().getTime();
            // The stored count belongs only to the day of the first impression. On any other day
            // this method reports 0 without resetting anything.
            if(AdsSdkUtils.isSameDay(startTime, now)) {
                impressions = prefs.getInt("bootscreen_impression_count", 0);
            }
        } catch (Exception ex) {
            Logger.logException("getTodayMaxBootImpressions(): ", ex);
        }
        return impressions;
    }

    public Map<String, String> getPrefsMap(List<String> keys) {
        Map<String, String> data = new HashMap<String, String>();
        if(context == null || keys == null || keys.isEmpty()) {
           return data;
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            for(String key : keys) {
                // Missing keys map to "", so the result has one entry for every requested key.
                String v = prefs.getString(key, "");
                data.put(key, v);
            }
        } catch (Exception e) {
            Logger.logException("getSharedPrefsDataByKey(): ", e);
        }

        return data;
    }

    public void setFirstFrom(String firstFrom) {
        this.firstFrom = firstFrom;
    }

    public String getFirstFrom() {
        return firstFrom;
    }

    public void putString(String key, String value) {
        if(context != null && key != null) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(prefsName, 0);
                Editor editor = preferences.edit();
                editor.putString(key, value);
                // apply writes to disk asynchronously, while commit, the only option before API
                // level 9, blocks until the write finishes.
                if (Build.VERSION.SDK_INT >= 9) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            } catch (Exception e) {
                Logger.logException("getSharedPrefsDataByKey(): ", e);
            }
        }
    }

    public void putStringMap(Map<String, String> data) {
        if(context != null && data != null) {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            Editor editor = prefs.edit();

            for (String key : data.keySet()) {
                // Keys that fail the emptiness check are skipped rather than stored.
                if (AdsSdkUtils.isNotEmpty(key)) {
                    editor.putString(key, data.get(key));
                }
            }

            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        } else {
            Logger.log("saveMapData(): context is null!");
        }
    }

    /**
     * 记录 serverState 及记录时间
     */
    public void recordServerState(int serverState, Map<String, String> customPingData) {
        if(context == null) {
            return;
        }

        Logger.log("recordRequestserverState(): server state: " + serverState);
        SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
        Editor editor = prefs.edit();
        editor.putInt("server_state", serverState);
        // Seconds since the epoch, the unit that getReqServerTime returns and that the week check
        // in getServerState compares against.
        editor.putLong("req_server_time", System.currentTimeMillis() / 1000); // 10 位

        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * 判断本次开屏请求 id 是否与已记录的相同，不同时记录本次 id
     *
     * @param bootScreenId 本次请求 id
     * @return true 已存在此次请求记录；false 不存在
     */
    public boolean checkBootScreenReqId(String bootScreenId) {
        String preBootScreenReqId = getPrefString("bsf_req_id");
        // compareTo returning 0 means the strings are equal. An empty stored id or a null argument
        // never matches, so the very first request always returns false.
        if(AdsSdkUtils.isNotEmpty(preBootScreenReqId) &&
                bootScreenId != null && preBootScreenReqId.compareTo(bootScreenId) == 0) {
            return true;
        } else {
            // The new id replaces the stored one, so two calls with the same id return false and
            // then true.
            getInstance().putString("bsf_req_id", bootScreenId);
        }
        return false;
    }

    /**
     * 开屏展示后更新记录
     */
    public void updateBootScreenImpression2(boolean isChannelBootScreen) {
        long now = new Date().getTime();
        if(context == null) {
            return;
        }

        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            Editor editor = prefs.edit();
            // For a channel splash, a first impression earlier today with a count of 2 raises the
            // count to 3. On a new day the first-impression time becomes now and the count
            // restarts at 1.
            if (isChannelBootScreen) {
                String firstBootScreenStr = prefs.getString("firstBootscreenImpression", "");
                long firstBootScreen = firstBootScreenStr.equals("") ? 0 : Long.valueOf(firstBootScreenStr);
                if(AdsSdkUtils.isSameDay(firstBootScreen, now)) {
                    int curImpressionCount = prefs.getInt("bootscreen_impression_count", 0);
                    editor.putInt("bootscreen_impression_count", ++curImpressionCount);
                } else {
                    editor.putString("firstBootscreenImpression", String.valueOf(now));
                    editor.putInt("bootscreen_impression_count", 1);
                }
            }
            // 开屏广告展示都更新
            editor.putString("lastBootscreenImpression", String.valueOf(now));

            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        } catch (Exception e) {
            Logger.logException("updateBootScreenImpression(): ", e);
        }
    }

    public boolean isFirstColdStart() {
        if(context == null) {
            Logger.log("firstColdStart(): context is null!");
            return false;
        }

        // After the first answer, later calls return the cached result without reading preferences
        // again.
        if(coldStartState != 0) {
            return coldStartState == 1 ? true : false;
        }

        long now = AdsSdkUtils.currentTimeMillis();
        try {
            SharedPreferences prefs = context.getSharedPreferences(prefsName, 0);
            long firstTime = prefs.getLong("fcst", 0);
            // A stored time on the same day means a cold start has already been counted today.
            // Otherwise now is stored, so later checks on the same day, even after a restart,
            // return false.
            if(AdsSdkUtils.isSameDay(firstTime, now)) {
                coldStartState = 2;
                return false;
            } else {
                coldStartState = 1;
                Editor editor = prefs.edit();
                editor.putLong("fcst", now);
                if (Build.VERSION.SDK_INT >= 9) {
                    editor.apply();
                } else {
                    editor.commit();
                }
            }
        } catch (Exception e) {
            // A failure reports false. If coldStartState was already set to 1 before the failure,
            // later calls still return true from the cache.
            Logger.logException("firstColdStart(): ", e);
            return false;
        }

        return true;
    }
}
