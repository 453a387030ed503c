/*
 * Keeps one shared cache entry for each privacy-sensitive value: device and subscriber
 * identifiers, hardware and Wi-Fi addresses, telephony strings, the Android ID, network type,
 * clipboard data, and installed package and application lists. Each entry is a static volatile
 * model created once when the class loads. Its getter returns that same instance on every call, so
 * all readers and writers of a value share one entry. Each model is built from a key string, a
 * permission string or NO_PERMISSION, a boolean, an integer from 1 to 3 and a final type-specific
 * value.
 */
package com.velreren.baselib.privacy;

import android.Manifest;

import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.model.CacheApplicationInfoListModel;
import com.velreren.baselib.privacy.model.CacheClipDataModel;
import com.velreren.baselib.privacy.model.CacheClipDescriptionModel;
import com.velreren.baselib.privacy.model.CacheIntModel;
import com.velreren.baselib.privacy.model.CachePackageInfoListModel;
import com.velreren.baselib.privacy.model.CacheStringModel;

import java.util.ArrayList;

/**
 * cached privacy data
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyCache {
    /**
     * The private constructor limits the class to static access.
     */
    private PrivacyCache() { }

    /**
     * Shared placeholder passed as the second argument when an entry names no permission constant,
     * and as the last argument of most string entries.
     */
    private final static String NO_PERMISSION = "";
    /**
     * The permission constants are reused so every entry needing the same permission passes the
     * identical string.
     */
    private final static String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    private final static String ACCESS_WIFI_STATE = Manifest.permission.ACCESS_WIFI_STATE;

    //程序私有数据缓存
    private static volatile CacheStringModel deviceId = new CacheStringModel("deviceId", READ_PHONE_STATE, false, 1, NO_PERMISSION);
    /**
     * The Index variants match their base entry in permission and fourth argument, and differ only
     * in key and in the third argument, which is true here.
     */
    private static volatile CacheStringModel deviceIdIndex = new CacheStringModel("deviceIdIndex", READ_PHONE_STATE, true, 1, NO_PERMISSION);
    private static volatile CacheStringModel subscriberId = new CacheStringModel("subscriberId", READ_PHONE_STATE, false, 1, NO_PERMISSION);
    private static volatile CacheStringModel subscriberIdIndex = new CacheStringModel("subscriberIdIndex", READ_PHONE_STATE, true, 1, NO_PERMISSION);
    /**
     * Passes NO_PERMISSION as its second argument even though it shares the fourth argument 1 with
     * the phone-state entries above.
     */
    private static volatile CacheStringModel hardwareAddress = new CacheStringModel("hardwareAddress", NO_PERMISSION, true, 1, NO_PERMISSION);
    /**
     * The only string entry whose last argument is a concrete address rather than NO_PERMISSION,
     * and the only entry tied to ACCESS_WIFI_STATE.
     */
    private static volatile CacheStringModel wifiMacAddress = new CacheStringModel("wifiMacAddress", ACCESS_WIFI_STATE, false, 2, "02:00:00:00:00:00");

    /**
     * The entries from here through androidId pass 2 as the fourth argument; androidId is the only
     * one of them with NO_PERMISSION.
     */
    private static volatile CacheStringModel imei = new CacheStringModel("imei", READ_PHONE_STATE, false, 2, NO_PERMISSION);
    private static volatile CacheStringModel imeiIndex = new CacheStringModel("imeiIndex", READ_PHONE_STATE, true, 2, NO_PERMISSION);
    private static volatile CacheStringModel deviceSoftwareVersion = new CacheStringModel("deviceSoftwareVersion", READ_PHONE_STATE, false, 2, NO_PERMISSION);
    private static volatile CacheStringModel line1Number = new CacheStringModel("line1Number", READ_PHONE_STATE, false, 2, NO_PERMISSION);
    private static volatile CacheStringModel meid = new CacheStringModel("meid", READ_PHONE_STATE, false, 2, NO_PERMISSION);
    private static volatile CacheStringModel meidIndex = new CacheStringModel("meidIndex", READ_PHONE_STATE, true, 2, NO_PERMISSION);
    private static volatile CacheStringModel simSerialNumber = new CacheStringModel("simSerialNumber", READ_PHONE_STATE, false, 2, NO_PERMISSION);
    private static volatile CacheStringModel voiceMailNumber = new CacheStringModel("voiceMailNumber", READ_PHONE_STATE, false, 2, NO_PERMISSION);
    private static volatile CacheStringModel androidId = new CacheStringModel("androidId", NO_PERMISSION, false, 2, NO_PERMISSION);

    /**
     * The only integer entry, with 0 as its last argument; among the entries whose fourth argument
     * is 3, it is the only one that names a permission.
     */
    private static volatile CacheIntModel networkType = new CacheIntModel("networkType", READ_PHONE_STATE, false, 3, 0);

    //不需要设置permission
    private static volatile CacheClipDataModel primaryClip = new CacheClipDataModel("primaryClip", NO_PERMISSION, false, 3, null);
    /**
     * Both clipboard entries are built with null as their last argument.
     */
    private static volatile CacheClipDescriptionModel primaryClipDescription = new CacheClipDescriptionModel("primaryClipDescription", NO_PERMISSION, false, 3, null);

    //不需要设置permission
    private static volatile CachePackageInfoListModel installedPackages = new CachePackageInfoListModel("installedPackages", NO_PERMISSION, true, 3, new ArrayList<>());
    /**
     * Each list entry gets its own new ArrayList, so the two entries start without a shared
     * backing list; like the Index entries, they pass true as the third argument.
     */
    private static volatile CacheApplicationInfoListModel installedApplications = new CacheApplicationInfoListModel("installedApplications", NO_PERMISSION, true, 3, new ArrayList<>());

    /**
     * Each getter returns the shared model itself rather than a copy, so a change made through one
     * caller is visible to all of them.
     */
    public static CacheStringModel getDeviceId() {
        return deviceId;
    }

    public static CacheStringModel getDeviceIdIndex() {
        return deviceIdIndex;
    }

    public static CacheStringModel getSubscriberId() {
        return subscriberId;
    }

    public static CacheStringModel getSubscriberIdIndex() {
        return subscriberIdIndex;
    }

    public static CacheStringModel getHardwareAddress() {
        return hardwareAddress;
    }

    public static CacheStringModel getWifiMacAddress() {
        return wifiMacAddress;
    }

    public static CacheStringModel getImei() {
        return imei;
    }

    public static CacheStringModel getImeiIndex() {
        return imeiIndex;
    }

    public static CacheStringModel getDeviceSoftwareVersion() {
        return deviceSoftwareVersion;
    }

    public static CacheStringModel getLine1Number() {
        return line1Number;
    }

    public static CacheStringModel getMeid() {
        return meid;
    }

    public static CacheStringModel getMeidIndex() {
        return meidIndex;
    }

    public static CacheStringModel getSimSerialNumber() {
        return simSerialNumber;
    }

    public static CacheStringModel getVoiceMailNumber() {
        return voiceMailNumber;
    }

    public static CacheStringModel getAndroidId() {
        return androidId;
    }

    public static CacheIntModel getNetworkType() {
        return networkType;
    }

    public static CacheClipDataModel getPrimaryClip() {
        return primaryClip;
    }

    public static CacheClipDescriptionModel getPrimaryClipDescription() {
        return primaryClipDescription;
    }

    public static CachePackageInfoListModel getInstalledPackages() {
        return installedPackages;
    }

    public static CacheApplicationInfoListModel getInstalledApplications() {
        return installedApplications;
    }
}
