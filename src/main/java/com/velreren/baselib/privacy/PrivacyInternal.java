/*
 * Wraps lookups of device identifiers, telephony data, network and Wi-Fi addresses, the clipboard,
 * installed apps and location behind per-item cache models, so the Android APIs are reached only
 * when PrivacyStrategy allows it. Most getters follow four steps: fetch a model from PrivacyCache,
 * store the strategy that PrivacyStrategy.matchPrivacyStrategy returns for it, return the cached
 * value if isVisitSystemApi rejects that strategy, and otherwise call the platform API and write
 * the value, a permission flag and a timestamp back. Every public method is static synchronized,
 * so one getter's read-modify-write of a model never interleaves with another getter's. Per-slot
 * and per-interface variants key their entries by a string. The two GPS getters use neither
 * PrivacyCache nor a strategy and return encrypted coordinates.
 */
package com.velreren.baselib.privacy;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.location.LocationCache;
import com.velreren.baselib.privacy.crypto.LocationCipher;
import com.velreren.baselib.privacy.model.CacheApplicationInfoListModel;
import com.velreren.baselib.privacy.model.CacheClipDataModel;
import com.velreren.baselib.privacy.model.CacheClipDescriptionModel;
import com.velreren.baselib.privacy.model.CacheCommon;
import com.velreren.baselib.privacy.model.CacheIntModel;
import com.velreren.baselib.privacy.model.CachePackageInfoListModel;
import com.velreren.baselib.privacy.model.CacheStringModel;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Holds only static members; RestrictTo(LIBRARY) lets lint flag any use from outside this library.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyInternal {

    /**
     * Both getPhDevId overloads store a result equal to this, ignoring case, as "".
     */
    private static final String UNKNOWN = "unknown";

    private static String sAndroidId = "";

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private PrivacyInternal() {

    }


    /**
     * Reports a failed or unusable system result only when DebugLog.isDebug() is true. It neither
     * counts a call nor changes the cache model.
     */
    private static void callInValidValue(String methodName) {
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callInValidValue, methodName:", methodName);
        }
    }

    /**
     * Increments the model's call counter on every invocation, whether or not debug logging is on,
     * so the counter tracks how often the platform API was reached. Only the log of method name,
     * count, value and current thread depends on debug mode. The telephony getters call this even
     * when the API threw and the value kept its default.
     */
    private static void callSystemApiLog(CacheCommon cacheCommon, Object value) {
        cacheCommon.addCallNumber();
        if (DebugLog.isDebug()) {
            DebugLog.e("PrivacyApi", "callSystemApi:", cacheCommon.getMethodName(), " callNumber:", cacheCommon.getCallNumber(), " value:", value, "   " + Thread.currentThread());
        }
    }

    /**
     * Builds the "key=value" text used to log keyed lookups. For example, key "1" and value "abc"
     * give "1=abc".
     */
    private static String combineKeyValue(String key, String value) {
        return key + "=" + value;
    }

    //android_id。
    public static synchronized String getPhAndId(@NonNull Context context) {

        //1、从cache中获取
        CacheStringModel cache = PrivacyCache.getAndroidId();
        // The strategy is written onto the model before it is checked, so the model records the
        // latest decision even when the cached value is returned. ANDROID_ID is read without a
        // permission check, and only SecurityException is caught. A null or empty result returns
        // "" and leaves the cached value and timestamp as they were, unlike the telephony getters,
        // which overwrite the cache with "".
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";
        try {
            realValue = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        }

        //4、判断API的返回值
        if (!TextUtils.isEmpty(realValue)) {
            callSystemApiLog(cache, realValue);
            cache.setReadWithPermission(true);
            cache.setValue(realValue);
            cache.setTimeStamp(System.currentTimeMillis());
        } else {
            callInValidValue(cache.getMethodName());
            // Returns "" rather than any earlier cached value, so a failed read hides that value
            // from this caller.
            return "";
        }
        return cache.getValue();
    }

    /**
     * Prefers the in-memory pair from LocationCache.getBdLongitude and getBdLatitude, and falls
     * back to the "bi4sdk" preferences. The pair is returned as one encrypted "longitude,latitude"
     * string.
     */
    public static synchronized String getPhBdGps(@NonNull Context context) {
        // 优先使用缓存的坐标，否则从bi4sdk文件读取
        String longitude = LocationCache.getBdLongitude(); // 经度
        String latitude = LocationCache.getBdLatitude(); // 纬度

        // If either in-memory coordinate is empty, both are replaced from preferences, so a cached
        // longitude is never paired with a stored latitude.
        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("bi4sdk", Context.MODE_PRIVATE);
            longitude = sharedPreferences.getString("BI_LOCATION_LONGTI", "");
            latitude = sharedPreferences.getString("BI_LOCATION_LATI", "");
        }

        // Both parts must be non-empty. For example, "116.40" and "39.90" are joined as
        // "116.40,39.90" before encryption; if either part is missing, "" is returned and nothing
        // is encrypted.
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            // 加密后返回坐标
            return LocationCipher.encrypt(longitude + "," + latitude, LocationCipher.getKey(), LocationCipher.getIv());
        } else {
            return "";
        }
    }

    /**
     * If READ_PHONE_STATE is missing or no TelephonyManager is available, getDeviceId is not
     * called and the value stays "". An exception from getDeviceId is swallowed and also leaves
     * "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhDevId(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getDeviceId();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        // The permission is checked against the application context. This flag becomes
        // readWithPermission even when the TelephonyManager turns out to be null.
        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    realValue = telephonyManager.getDeviceId();
                } catch (Exception e) {
                }
                // The call is logged and counted whenever a TelephonyManager exists, including
                // when getDeviceId threw and realValue is still "".
                callSystemApiLog(cache, realValue);
            }
        }

        //4、判断API的返回值
        if (realValue == null || UNKNOWN.equalsIgnoreCase(realValue)) {
            // A null result, or "unknown" in any letter case such as "Unknown", is cached as "".
            realValue = "";
        }

        // These writes also happen when no API call was made. A missing permission is therefore
        // recorded on the model, and a later cached read returns "".
        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());

        return cache.getValue();
    }

    /**
     * Follows the getPhDevId flow for getDeviceSoftwareVersion, but only null is normalized; any
     * other string, including "unknown", is cached as returned.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhDevSoftwareVersion(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getDeviceSoftwareVersion();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    realValue = telephonyManager.getDeviceSoftwareVersion();
                } catch (Exception e) {
                }
                callSystemApiLog(cache, realValue);
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }
        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());

        return cache.getValue();
    }

    /**
     * Works like getPhBdGps but reads LocationCache.getLongitude and getLatitude, with the
     * "default_sharePreference" keys as the fallback.
     */
    public static synchronized String getPhGps(@NonNull Context context) {
        // 优先使用缓存的坐标，否则从default_sharePreference文件读取
        String longitude = LocationCache.getLongitude(); // 经度
        String latitude = LocationCache.getLatitude(); // 纬度

        if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("default_sharePreference", Context.MODE_PRIVATE);
            longitude = sharedPreferences.getString("key_system_location_longitude", "");
            latitude = sharedPreferences.getString("key_system_location_latitude", "");
        }

        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            // 加密后返回坐标
            return LocationCipher.encrypt(longitude + "," + latitude, LocationCipher.getKey(), LocationCipher.getIv());
        } else {
            return "";
        }
    }

    /**
     * getImei is only called on API 26 (O) or later. Below that there is no call and no log,
     * realValue stays "", and the cache is still overwritten with "" and the permission flag.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhIme(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getImei();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        realValue = telephonyManager.getImei();
                    } catch (Exception e) {
                    }
                    callSystemApiLog(cache, realValue);
                }
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }
        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());

        return cache.getValue();
    }

    /**
     * No permission is checked, and success means only that the PackageManager call did not throw.
     * flags is not part of the cache key, so a cached return gives whatever list was last stored,
     * whatever flags it was fetched with.
     */
    public static synchronized List<ApplicationInfo> getPhInsAli(@NonNull Context context, int flags) {

        //1、缓存中获取
        CacheApplicationInfoListModel cache = PrivacyCache.getInstalledApplications();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        List<ApplicationInfo> realValue = null;

        // A thrown exception and a null return both leave realValue null; isSuccess tells the two
        // apart.
        boolean isSuccess = false;
        try {
            realValue = context.getPackageManager().getInstalledApplications(flags);
            isSuccess = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }

        //4、判断API的返回值
        if (isSuccess) {
            callSystemApiLog(cache, realValue);
            cache.setReadWithPermission(true);
            if (realValue == null) {
                // On success a null list is cached as an empty list, so the model never holds null
                // from this path.
                realValue = new ArrayList<>();
            }
            cache.setValue(realValue);
            cache.setTimeStamp(System.currentTimeMillis());
            return cache.getValue();
        } else {
            //系统api返回值不合法
            callInValidValue(cache.getMethodName());
        }
        // Reached only when the API threw. A fresh empty list is returned, and the cached list and
        // timestamp stay unchanged, though the new strategy is already stored.
        return new ArrayList<>();
    }

    /**
     * Mirrors getPhInsAli for getInstalledPackages, with the same key-free caching, null-to-empty
     * handling and failure return.
     */
    public static synchronized List<PackageInfo> getPhInsPkg(@NonNull Context context, int flags) {

        //1、缓存中获取
        CachePackageInfoListModel cache = PrivacyCache.getInstalledPackages();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        List<PackageInfo> realValue = null;

        boolean isSuccess = false;

        try {
            realValue = context.getPackageManager().getInstalledPackages(flags);
            isSuccess = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }


        //4、判断API的返回值
        if (isSuccess) {
            callSystemApiLog(cache, realValue);
            cache.setReadWithPermission(true);
            if (realValue == null) {
                realValue = new ArrayList<>();
            }
            cache.setValue(realValue);
            cache.setTimeStamp(System.currentTimeMillis());
            return cache.getValue();
        } else {
            //系统api返回值不合法
            callInValidValue(cache.getMethodName());
        }
        return new ArrayList<>();
    }

    /**
     * Handles getLine1Number like getPhDevSoftwareVersion: only null becomes "", and any other
     * result, including an empty string, is cached as is.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhLineNum(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getLine1Number();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    realValue = telephonyManager.getLine1Number();
                } catch (Exception e) {
                }
                callSystemApiLog(cache, realValue);
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }
        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue();
    }

    /**
     * Returns "" for any interface name. It reads neither the cache nor a network interface, and
     * the declared SocketException is never raised here.
     */
    public static synchronized String getPhMac(@NonNull String interfaceName) throws SocketException {
        return "";
    }

    /**
     * getMeid is only called on API 26 or later. On older versions the cache is overwritten with
     * "" and the permission flag, with no call logged.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhMei(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getMeid();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        realValue = telephonyManager.getMeid();
                    } catch (Exception e) {
                    }
                    callSystemApiLog(cache, realValue);
                }
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue();
    }

    /**
     * realValue starts at -1 and stays -1 when the permission is missing, no TelephonyManager
     * exists or getNetworkType throws.
     */
    @SuppressLint("MissingPermission")
    public static synchronized int getPhNetType(@NonNull Context context) {

        //1、缓存中获取
        CacheIntModel cache = PrivacyCache.getNetworkType();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        int realValue = -1;

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    realValue = telephonyManager.getNetworkType();
                } catch (Exception e) {
                }
                // The int is concatenated into a String only for the log; the cache stores the
                // int.
                callSystemApiLog(cache, realValue + "");
            }
        }
        // reCheckNetWork
        realValue = Utils.reCheck5GNetworkType(context, realValue);

        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue();
    }

    /**
     * No permission is checked. Any exception counts as failure, including a NullPointerException
     * when getSystemService yields null, and returns null with the cached clip untouched. On
     * success a null clip is cached as null with readWithPermission true.
     */
    public static synchronized ClipData getPhPmClip(@NonNull Context context) {

        //1、缓存中获取
        CacheClipDataModel cache = PrivacyCache.getPrimaryClip();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        ClipData realValue = null;

        boolean isSuccess = false;

        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            realValue = clipboardManager.getPrimaryClip();
            isSuccess = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }


        //4、判断API的返回值
        if (isSuccess) {
            callSystemApiLog(cache, realValue);
            cache.setReadWithPermission(true);
            cache.setValue(realValue);
            cache.setTimeStamp(System.currentTimeMillis());
        } else {
            callInValidValue(cache.getMethodName());
            return null;
        }

        return cache.getValue();
    }

    /**
     * Mirrors getPhPmClip for getPrimaryClipDescription: failure returns null without touching the
     * cache, and a successful null description is cached.
     */
    public static synchronized ClipDescription getPhPmDes(@NonNull Context context) {
        //1、缓存中获取
        CacheClipDescriptionModel cache = PrivacyCache.getPrimaryClipDescription();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        ClipDescription realValue = null;

        boolean isSuccess = false;

        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            realValue = clipboardManager.getPrimaryClipDescription();
            isSuccess = true;
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }


        //4、判断API的返回值
        if (isSuccess) {
            callSystemApiLog(cache, realValue);
            cache.setReadWithPermission(true);
            cache.setValue(realValue);
            cache.setTimeStamp(System.currentTimeMillis());
        } else {
            callInValidValue(cache.getMethodName());
            return null;
        }

        return cache.getValue();
    }

    /**
     * Follows the shared telephony flow for getSimSerialNumber; only null is normalized to "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhSimSerialNum(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getSimSerialNumber();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    realValue = telephonyManager.getSimSerialNumber();
                } catch (Exception e) {
                }
                callSystemApiLog(cache, realValue);
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }
        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue();
    }

    /**
     * Single-argument form for getSubscriberId. It shares the telephony flow and keeps one unkeyed
     * cache value, separate from the per-slot overload's model.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhSubId(@NonNull Context context) {
        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getSubscriberId();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    realValue = telephonyManager.getSubscriberId();
                } catch (Exception e) {
                }
                callSystemApiLog(cache, realValue);
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue();
    }

    /**
     * Follows the shared telephony flow for getVoiceMailNumber; only null becomes "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhVoiceMailNum(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getVoiceMailNumber();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    realValue = telephonyManager.getVoiceMailNumber();
                } catch (Exception e) {
                }
                callSystemApiLog(cache, realValue);
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue();
    }

    /**
     * The model's extras list is checked before any strategy is matched. The first usable entry
     * there is returned directly, with no strategy stored and no call counted.
     */
    public static synchronized String getPhWhiteMac(@NonNull String interfaceName) throws SocketException {
        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getHardwareAddress();
        List<Map<String, String>> extrasValue = cache.getExtrasValue();

        if (extrasValue != null) {
            if (DebugLog.isDebug()) {
                DebugLog.i("PrivacyApi", "interfaceName:", interfaceName, " extrasValue:", extrasValue);
            }
            // Scans every map in order and returns the first non-empty value that
            // BrowseAction.INVALID_MAC_VALUES lacks. Map keys are not compared with interfaceName,
            // so a value stored for any interface can be returned.
            ListIterator<Map<String, String>> iterator = extrasValue.listIterator();
            while (iterator != null && iterator.hasNext()) {
                Map<String, String> next = iterator.next();
                // Null maps in the list are skipped rather than ending the scan.
                if (next == null) {
                    continue;
                }
                Collection<String> values = next.values();
                for (String value : values) {
                    if (!TextUtils.isEmpty(value) && !BrowseAction.INVALID_MAC_VALUES.contains(value)) {
                        DebugLog.i("PrivacyApi", "use cached PhMac:", value, " interfaceName:", interfaceName);
                        return value;
                    }
                }
            }
        }
        // The strategy is matched and the value read per interfaceName, so each interface has its
        // own decision and cached entry.
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, interfaceName);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue(interfaceName);
        }

        //3、系统api调用
        String realValue = "";

        // A SocketException from getNetworkInterfaces propagates to the caller; the strategy is
        // already stored but the value and timestamp are not.
        Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
        out:
        while (networkInterfaces != null && networkInterfaces.hasMoreElements()) {

            NetworkInterface networkInterface = networkInterfaces.nextElement();

            final String name = networkInterface.getName();
            // Names must match exactly and case-sensitively, so "wlan0" does not match "WLAN0".
            if (!TextUtils.isEmpty(name) && name.equals(interfaceName)) {
                StringBuilder macAddress = new StringBuilder();
                byte[] macs = networkInterface.getHardwareAddress();


                // A matching interface with a null or empty hardware address does not stop the
                // scan; realValue stays "" unless a later entry matches.
                if (!(macs == null || macs.length == 0)) {
                    for (byte mac : macs) {
                        // Each byte becomes two uppercase hex digits plus ':', and Formatter
                        // prints a negative byte as unsigned. For example, bytes {0x00, 0x1A, -1}
                        // give "00:1A:FF:", and removing the trailing colon yields "00:1A:FF".
                        macAddress.append(String.format("%02X:", mac));
                    }
                    if (macAddress.length() > 0) {
                        macAddress.deleteCharAt(macAddress.length() - 1);
                    }
                    realValue = macAddress.toString();
                    // The labeled break leaves the enumeration at the first interface that
                    // produced an address.
                    break out;
                }
            }

        }

        //4、判断API的返回值
        if (TextUtils.isEmpty(realValue)) {
            realValue = "";
        }
        // Logged as "interfaceName=address", such as "wlan0=00:1A:FF", and counted even when no
        // address was found.
        callSystemApiLog(cache, combineKeyValue(interfaceName, realValue));
        // No permission is checked on this path, so readWithPermission is always set true here.
        cache.setReadWithPermission(true);
        // Stored under interfaceName, so an interface without an address keeps "" as its own
        // entry.
        cache.setValue(interfaceName, realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue(interfaceName);
    }

    /**
     * Requires ACCESS_WIFI_STATE and takes WifiManager from the application context.
     * getConnectionInfo and getMacAddress are not inside a try block, so an exception there
     * reaches the caller with the strategy stored but the cache unchanged. A null connection info
     * is cached as "".
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhWifiMac(@NonNull Context context) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getWifiMacAddress();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, null);
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue();
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.ACCESS_WIFI_STATE);
        if (withPermission) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                if (connectionInfo != null) {
                    realValue = connectionInfo.getMacAddress();
                }
                callSystemApiLog(cache, realValue);
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue();
    }

    /**
     * subId is turned into the string key used for strategy matching, cache storage and the log;
     * for example, 1 becomes "1". Each slot keeps its own entry in the getSubscriberIdIndex model.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhSubId(@NonNull Context context, int subId) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getSubscriberIdIndex();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, subId + "");
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue(subId + "");
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                try {
                    // Resolves the runtime class of the TelephonyManager by name; getMethod then
                    // finds a public getSubscriberId(int), whether declared there or inherited.
                    Class<?> forName = Class.forName(telephonyManager.getClass().getName());
                    Method method = forName.getMethod("getSubscriberId", int.class);
                    // subId is boxed to Integer for invoke. A null return makes toString throw,
                    // and the catch, like a missing method or an invocation error, leaves
                    // realValue at "".
                    realValue = method.invoke(telephonyManager, subId).toString();
                } catch (Exception e) {
                }
                callSystemApiLog(cache, combineKeyValue(subId + "", realValue));
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(subId + "", realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue(subId + "");
    }

    /**
     * getDeviceId(int) is only called on API 23 (M) or later. As in the single-argument overload,
     * null or "unknown" in any case is stored as "", here under the subId key.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhDevId(@NonNull Context context, int subId) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getDeviceIdIndex();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, subId + "");
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue(subId + "");
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {

            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        realValue = telephonyManager.getDeviceId(subId);
                    } catch (Exception e) {
                    }
                    callSystemApiLog(cache, combineKeyValue(subId + "", realValue));
                }
            }
        }

        //4、判断API的返回值
        if (realValue == null || UNKNOWN.equalsIgnoreCase(realValue)) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(subId + "", realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue(subId + "");
    }

    /**
     * getImei(int) is only called on API 26 or later. Older versions and failures cache "" under
     * the slot key with the permission flag.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhIme(@NonNull Context context, int subId) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getImeiIndex();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, subId + "");
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue(subId + "");
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        realValue = telephonyManager.getImei(subId);
                    } catch (Exception e) {
                    }
                    callSystemApiLog(cache, combineKeyValue(subId + "", realValue));
                }
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(subId + "", realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue(subId + "");
    }

    /**
     * getMeid(int) is only called on API 26 or later, and each slot's result, or "" when
     * unavailable, is cached under its own subId key.
     */
    @SuppressLint("MissingPermission")
    public static synchronized String getPhMei(@NonNull Context context, int subId) {

        //1、缓存中获取
        CacheStringModel cache = PrivacyCache.getMeidIndex();
        int valueStrategy = PrivacyStrategy.matchPrivacyStrategy(cache, subId + "");
        cache.setValueStrategy(valueStrategy);

        //2、策略
        if (!PrivacyStrategy.isVisitSystemApi(valueStrategy)) {
            return cache.getValue(subId + "");
        }

        //3、系统api调用
        String realValue = "";

        boolean withPermission = Utils.hasSelfPermission(context.getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        if (withPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        realValue = telephonyManager.getMeid(subId);
                    } catch (Exception e) {
                    }
                    callSystemApiLog(cache, combineKeyValue(subId + "", realValue));
                }
            }
        }

        //4、判断API的返回值
        if (realValue == null) {
            realValue = "";
        }

        cache.setReadWithPermission(withPermission);
        cache.setValue(subId + "", realValue);
        cache.setTimeStamp(System.currentTimeMillis());
        return cache.getValue(subId + "");
    }

}
