/*
 * Keeps a few identifier and fetch-timing values under the iqid_v2 group and mirrors every write
 * to two stores: a replaceable primary, which is SharedPreferences by default, and a fixed
 * properties-file backup. Reads ask the primary first and consult the backup only when the
 * primary's value looks unset. For strings that means empty, for the interval it means equal to 6,
 * and for the fetch time it means zero or less. The V1 methods do the same for any caller-named
 * group and key.
 */
package org.velreren.video.v2.util;

import android.content.Context;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import org.velreren.video.v2.sp.ISharedPreference;
import org.velreren.video.v2.sp.PropertiesImpl;
import org.velreren.video.v2.sp.SharedPreferenceImpl;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class PrefUtil {
    private static final int DEAULT_INTERVAL = 6;
    private static final String KEY_CLOUD_IQID = "cloud_iqid";
    private static final String KEY_FETCH_INTERVAL = "fetch_iqid_interval";
    private static final String KEY_GAID = "google_gaid";
    private static final String KEY_LAST_FETCH_TIME = "last_fetch_time";
    private static final String KEY_OAID_INFO = "oem_oaid_info";
    private static final String SP_NAME = "iqid_v2";
    // Primary store; only setPreferenceHelper replaces it.
    private static ISharedPreference prefHelper = new SharedPreferenceImpl();
    // Backup store, always the properties-file implementation, written after the primary on each
    // save.
    private static ISharedPreference backupHelper = new PropertiesImpl();

    public static String getCloudIQID(Context context) {
        String string = prefHelper.getString(context, SP_NAME, KEY_CLOUD_IQID, "");
        return TextUtils.isEmpty(string) ? backupHelper.getString(context, SP_NAME, KEY_CLOUD_IQID, "") : string;
    }

    public static int getFetchTimeInterval(Context context) {
        int interval = prefHelper.getInt(context, SP_NAME, KEY_FETCH_INTERVAL, 6);
        // The value 6 doubles as the unset marker, so a saved interval of 6 also triggers a backup
        // read. For example, if the primary is missing it gives 6, the backup holds 12, and the
        // result is 12. If the primary holds 12, the result is 12 without reading the backup.
        return interval == 6 ? backupHelper.getInt(context, SP_NAME, KEY_FETCH_INTERVAL, 6) : interval;
    }

    public static String getGaid(Context context) {
        String string = prefHelper.getString(context, SP_NAME, KEY_GAID, "");
        return TextUtils.isEmpty(string) ? backupHelper.getString(context, SP_NAME, KEY_GAID, "") : string;
    }

    public static long getLastFetchTime(Context context) {
        long lastFetchTime = prefHelper.getLong(context, SP_NAME, KEY_LAST_FETCH_TIME, -1L);
        // A primary value of 0 or less, including the -1 default, falls back to the backup, which
        // may itself return -1.
        return lastFetchTime <= 0 ? backupHelper.getLong(context, SP_NAME, KEY_LAST_FETCH_TIME, -1L) : lastFetchTime;
    }

    public static String getOaid(Context context) {
        String string = prefHelper.getString(context, SP_NAME, "oem_oaid_info", "");
        return TextUtils.isEmpty(string) ? backupHelper.getString(context, SP_NAME, "oem_oaid_info", "") : string;
    }

    public static String getV1SpValue(Context context, String spName, String key) {
        String string = prefHelper.getString(context, spName, key, "");
        return TextUtils.isEmpty(string) ? backupHelper.getString(context, spName, key, "") : string;
    }

    public static void putV1SpValue(Context context, String spName, String key, String value) {
        // Both stores receive the same value, primary first and then backup.
        prefHelper.putString(context, spName, key, value);
        backupHelper.putString(context, spName, key, value);
    }

    public static void saveCloudIQID(Context context, String iqid) {
        prefHelper.putString(context, SP_NAME, KEY_CLOUD_IQID, iqid);
        backupHelper.putString(context, SP_NAME, KEY_CLOUD_IQID, iqid);
    }

    public static void saveFetchTimeInterval(Context context, int interval) {
        prefHelper.putInt(context, SP_NAME, KEY_FETCH_INTERVAL, interval);
        backupHelper.putInt(context, SP_NAME, KEY_FETCH_INTERVAL, interval);
    }

    public static void saveGaid(Context context, String gaid) {
        prefHelper.putString(context, SP_NAME, KEY_GAID, gaid);
        backupHelper.putString(context, SP_NAME, KEY_GAID, gaid);
    }

    public static void saveLastFetchTime(Context context, long time) {
        prefHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_TIME, time);
        backupHelper.putLong(context, SP_NAME, KEY_LAST_FETCH_TIME, time);
    }

    public static void saveOaid(Context context, String oaid) {
        prefHelper.putString(context, SP_NAME, "oem_oaid_info", oaid);
        backupHelper.putString(context, SP_NAME, "oem_oaid_info", oaid);
    }

    public static void setPreferenceHelper(ISharedPreference iSharedPreference) {
        // A null argument is ignored, so the current primary stays in place.
        if (iSharedPreference != null) {
            prefHelper = iSharedPreference;
        }
    }
}
