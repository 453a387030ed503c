/*
 * Android system helper built on the application Context. It answers network questions through
 * ConnectivityManager, WifiManager and TelephonyManager, returns cache and file directories, and
 * reads and writes typed values in one private SharedPreferences file. onCreate must run first to
 * set the Context and the preferences. onDestroy clears both, and from then on every method falls
 * back to false, -1, null, the default value or no action. System state is read fresh on each
 * call, and nothing else is kept between calls.
 */
package com.iqiyi.acg.api;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lint's MissingPermission check is silenced for the whole class; the calls still need their
 * permissions granted at run time.
 */
@SuppressLint("MissingPermission")
class SystemApiImpl implements SystemApi {

    /**
     * Name of the preferences file that every getSP and setSP overload reads and writes.
     */
    private static final String PREFERENCE_NAME = "Comic_Plugin_Settings";

    /**
     * Set by onCreate and cleared by onDestroy; each method checks it for null before touching a
     * system service.
     */
    private Context mContext;
    private SharedPreferences mSharedPreferences;

    @Override
    public void onCreate(Context context) {
        // Storing the application Context instead of the passed one keeps this long-lived helper
        // from holding on to an Activity.
        mContext = context.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean isNetworkAvailable() {
        if (mContext == null) {
            return false;
        }

        boolean isAvailable = false;
        // Any exception here leaves isAvailable false, including the one thrown when there is no
        // active network and getActiveNetworkInfo returns null.
        try {
            ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (null != connManager) {
                NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
                isAvailable = activeNetInfo.isAvailable();
            }
        } catch (Exception e) {

        }
        return isAvailable;
    }

    public boolean isConnected() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

        // All three checks must pass; with no active network the result is false.
        return networkInfo != null
                && networkInfo.isConnected()
                && networkInfo.getState() == NetworkInfo.State.CONNECTED;
    }

    public boolean isWiFi() {
        if (mContext == null) {
            return false;
        }
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        // True only when the active network's type is TYPE_WIFI; no active network gives false.
        return connManager.getActiveNetworkInfo() != null &&
                connManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    public int getNetworkType() {
        if (mContext == null) {
            return -1;
        }
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns a ConnectivityManager TYPE_ constant, or -1 when the Context, the manager or an
        // active network is missing.
        return networkInfo != null ? networkInfo.getType() : -1;
    }

    public void openNetSetting() {
        if (mContext == null) {
            return;
        }
        Intent intent = new Intent();
        // Opens the system settings' wireless screen by explicit component name.
        intent.setComponent(new ComponentName("com.android.settings",
                "com.android.settings.WirelessSettings"));
        intent.setAction("android.intent.action.VIEW");
        // mContext is the application Context, not an Activity, and starting an Activity from such
        // a context without NEW_TASK throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    @SuppressLint("WifiManagerPotentialLeak")
    public void setWifiEnabled(boolean wifiEnabled) {
        if (mContext == null) {
            return;
        }
        WifiManager wm = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
        if (null == wm) {
            return;
        }
        // The boolean that setWifiEnabled returns is discarded, so the caller can't tell whether
        // the change was accepted.
        wm.setWifiEnabled(wifiEnabled);
    }

    @SuppressLint("WifiManagerPotentialLeak")
    public List<ScanResult> getWifiScanResults() {
        if (mContext == null) {
            return null;
        }
        WifiManager wm = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
        if (null == wm) {
            return null;
        }

        // When startScan is refused, the result is null rather than the cached list.
        return wm.startScan() ? wm.getScanResults() : null;
    }

    /**
     * 按 BSSID 查找扫描结果，找不到时返回最后一个扫描结果
     *
     * @param bssid wifi的mac地址
     * @return wifi
     */
    @SuppressLint("WifiManagerPotentialLeak")
    public ScanResult getScanResultsByBSSID(String bssid) {
        if (mContext == null) {
            return null;
        }
        WifiManager wm = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
        if (null == wm) {
            return null;
        }
        // A refused scan request is not retried, so execution continues with whatever scan
        // results are cached.
        wm.startScan();
        List<ScanResult> resultList = wm.getScanResults();
        ScanResult result = null;
        if (resultList == null) {
            return null;
        }
        // Walks the list in order and returns the first BSSID match; a null bssid never matches.
        // Example: for entries A, B, C with no match, C is returned; with an empty list the loop
        // never runs and null comes back.
        for (int i = 0; i < resultList.size(); i++) {
            result = resultList.get(i);
            if (result.BSSID.equals(bssid)) {
                return result;
            }
        }
        return result;
    }

    @SuppressLint("WifiManagerPotentialLeak")
    public WifiInfo getWifiConnectionInfo() {
        if (mContext == null) {
            return null;
        }
        WifiManager wm = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
        if (null == wm) {
            return null;
        }
        return wm.getConnectionInfo();
    }

    /**
     * Like the other helpers this returns the fallback, false, after onDestroy.
     */
    public boolean isFastMobileNetwork() {
        if (mContext == null) {
            return false;
        }
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == telephonyManager) {
            return false;
        }

        // 1xRTT, CDMA, EDGE, GPRS, UNKNOWN and any unlisted type count as slow. The EVDO variants,
        // HSDPA, HSPA, HSUPA, HSPAP, UMTS, eHRPD and LTE count as fast. Example: NETWORK_TYPE_LTE
        // returns true.
        switch (telephonyManager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            default:
                return false;
        }
    }

    public String getNetworkTypeName() {
        // null is returned only when there is no Context; every other early exit returns
        // "disconnect".
        String typeName = null;
        if (mContext == null) {
            return typeName;
        }
        ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        typeName = "disconnect";
        if (null == connectivity) {
            return typeName;
        }

        NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
        if (null == activeNetworkInfo) {
            return typeName;
        }
        if (!activeNetworkInfo.isConnected()) {
            return typeName;
        }
        String type = activeNetworkInfo.getTypeName();

        if ("WIFI".equalsIgnoreCase(type)) {
            typeName = "wifi";
        } else if ("MOBILE".equalsIgnoreCase(type)) {
            // A non-empty http.proxyHost system property marks a mobile link "wap" before speed is
            // checked. Example: mobile with no proxy on LTE gives "3g", on EDGE gives "2g".
            String proxyHost = System.getProperty("http.proxyHost");
            if (TextUtils.isEmpty(proxyHost)) {
                if (isFastMobileNetwork()) {
                    typeName = "3g";
                } else {
                    typeName = "2g";
                }
            } else {
                typeName = "wap";
            }

        } else {
            // Any connected type other than WIFI or MOBILE reports "unknown".
            typeName = "unknown";
        }
        return typeName;
    }

    @Override
    public File getCache() {
        if (mContext == null) {
            return null;
        }
        return mContext.getCacheDir();
    }

    public File getFile() {
        if (mContext == null) {
            return null;
        }
        return mContext.getFilesDir();
    }

    public File getExternalCache() {
        return null;
    }

    public File getExternalFile() {
        return null;
    }

    public int getSP(String key, int defaultValue) {
        // Every typed getter and setter shares this guard: without preferences (before onCreate or
        // after onDestroy), or with a null or empty key, getters return the default and setters
        // write nothing.
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return defaultValue;
        }
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void setSP(String key, int value) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return;
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following getSP already sees the new value.
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    public boolean getSP(String key, boolean defaultValue) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return defaultValue;
        }
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void setSP(String key, boolean value) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return;
        }
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    public long getSP(String key, long defaultValue) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return defaultValue;
        }
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public void setSP(String key, long value) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return;
        }
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public String getSP(String key, String defaultValue) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return defaultValue;
        }
        return mSharedPreferences.getString(key, defaultValue);
    }

    public void setSP(String key, String value) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return;
        }
        mSharedPreferences.edit().putString(key, value).apply();
    }

    public Set<String> getSP(String key, Set<String> defaultValue) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return defaultValue;
        }

        // getStringSet returns the default when the key is absent; a null result also falls back
        // to defaultValue.
        Set<String> values = mSharedPreferences.getStringSet(key, defaultValue);
        return values != null ? values : defaultValue;
    }

    public void setSP(String key, Set<String> values) {
        if (mSharedPreferences == null || key == null || key.equals("")) {
            return;
        }

        // A set write merges instead of replacing. Example: stored {a, b} plus {b, c} saves {a, b,
        // c}, so entries are never removed through this method.
        Set<String> mergeValues = getSP(key, new HashSet<>());
        if (mergeValues == null) {
            mergeValues = new HashSet<>();
        }
        // the set returned by SharedPreferences must not be modified in place
        mergeValues = new HashSet<>(mergeValues);
        mergeValues.addAll(values);

        mSharedPreferences.edit().putStringSet(key, mergeValues).apply();
    }

    public void onDestroy() {
        // Once these are cleared, every method returns its fallback until onCreate runs again.
        mContext = null;
        mSharedPreferences = null;
    }
}
