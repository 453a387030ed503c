/*
 * Collects device facts for the rest of the app: model and OS strings, hardware identifiers,
 * battery, memory, color gamut, process name, foldable checks and a low-end device rating. The
 * identifier getters look in a fixed order: a static field, then shared preferences, then a live
 * system read. They write back what they find, so the static fields hold per-process state shared
 * across calls. The V2 variants also store "0" when nothing is found, so a failed lookup is
 * remembered and not retried. The low-end rating parses a JSON rule set from preferences once,
 * tests its "bad" then "low" sections, and caches the resulting LEVEL.
 */
package com.velreren.baselib.utils.device;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.privacy.BrowseAction;
import com.velreren.baselib.utils.ReflectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.DownloadAction;
import com.velreren.baselib.utils.device.foldable.SkinProvider;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

/**
 * EN: Device Util
 * CN: 设备工具类
 */
public class DeviceUtil {
    /**
     * Holds the resolved model. It is only trusted once modelResolved is set, because "" is also a
     * valid resolved result.
     */
    private static String deviceModel = "";
    /**
     * Memory cache for getCachedMacAddress. It is separate from macAddrCache, which only the V2
     * chain uses.
     */
    private static String macAddress = "";
    /**
     * Shared by getImeiCached and getImeiV2, so a value found by either one short-circuits the
     * other for the rest of the process.
     */
    private static String imeiCache;
    private static String macAddrCache;
    private static String androidIdCache;
    /**
     * Startup counters that isMatchingLowEndConfig compares with the "ad_startup" and
     * "no_ad_startup" thresholds.
     */
    private static int adStartup;
    /**
     * Cached total RAM in MB. Zero means not yet known, and callers treat zero as "cannot tell".
     */
    private static long totalMemoryMb;
    private static int noAdStartup;
    /**
     * Computed at most once per process by isLowEndDevice or isDeviceLevel. It is volatile so the
     * double-checked locking there publishes a fully built value to other threads.
     */
    private static volatile LEVEL deviceLevel;
    /**
     * Set after the first getDeviceModel call, so the reflection lookup runs only once per
     * process.
     */
    private static boolean modelResolved;

    /**
     * Device rating produced by parseDeviceLevel. Only the numeric value is compared: anything
     * above UNKNOWN's -1 (LOW=2, BAD=1) counts as low-end.
     */
    public enum LEVEL {
        /**
         * 低端机
         */
        LOW(2),
        /**
         * 不好的手机
         */
        BAD(1),
        /**
         * 未知
         */
        UNKNOWN(-1);

        LEVEL(int value) {
            this.value = value;
        }

        int value;
    }

    /** The device's HTTP user agent (the system's http.agent; "" when it has none). */
    public static String getUserAgentInfo() {
        String agent = System.getProperty("http.agent");
        return agent == null ? "" : agent;
    }

    /**
     * 如果deviceModel为空，这里使用 "" 替代
     *
     * @return deviceModel
     */
    public static String getDeviceModel() {
        if (modelResolved) {
            return deviceModel;
        }
        // When market names are supported, reads the "ro.product.marketname" system property
        // through reflection on the hidden SystemProperties.get(key, default). It falls back to
        // "ro.product.model" when that is empty. Any reflection failure leaves name as "".
        if (SkinManager.isMarketNameSupported()) {
            String name = "";
            try {
                Class<?> clazz = Class.forName("android.os.SystemProperties");
                Method method = clazz.getDeclaredMethod("get", String.class, String.class);
                // get is static, so the receiver passed to invoke is ignored. The second argument
                // is the default returned when the property is unset.
                name = (String) method.invoke(clazz, "ro.product.marketname", "");
                if (TextUtils.isEmpty(name)) {
                    name = (String) method.invoke(clazz, "ro.product.model", "");
                }
            } catch (InvocationTargetException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (NoSuchMethodException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (IllegalAccessException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (ClassNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }
            deviceModel = name;
        } else {
            deviceModel = Build.MODEL;
        }

        // Build.MODEL can be null, so the null is normalised to "". Callers that concatenate the
        // model then never see "null".
        if (deviceModel == null) {
            deviceModel = "";
        }
        modelResolved = true;
        return deviceModel;
    }

    /**
     * get manufacturer&model info from DeviceUtil class
     *
     * @return manufacturer-model
     */
    public static String getManufacturerModel() {
        // For example, manufacturer "maker" and model "m1" give "maker-m1". The model part comes
        // from getDeviceModel, so it may be the market name.
        return Build.MANUFACTURER + "-" + getDeviceModel();
    }

    public static String getManufacturerProduct() {
        return Build.MANUFACTURER + "-" + Build.PRODUCT;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 设备描述
     *
     * @return Android + OsVersion + - + ManufacturerProduct +(DeviceModel)
     */
    public static String getDeviceDescription() {
        // For example, release "13", product "maker-prod" and model "m1" give
        // "Android13-maker-prod(m1)".
        return "Android"
                + getOsVersion()
                + "-"
                + getManufacturerProduct()
                + "("
                + getDeviceModel()
                + ")";
    }

    /**
     * @param context the context
     * @return the device serial
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceSerial(@NonNull Context context) {
        // Delegates to FollowAction. The lint suppression covers the permission warning on this
        // call path.
        return FollowAction.getDeviceSerial(context);
    }

    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getImei(@NonNull Context context) {
        return FollowAction.getImei(context);
    }

    /**
     * IMEI cached in memory and in preferences
     *
     * @param context the context
     * @return the Imei
     */
    public static String getImeiCached(@NonNull Context context) {
        // first in memory
        if (!StringUtils.isEmpty(imeiCache)) {
            return imeiCache;
        }
        String persistedIMEI = SharedPreferencesFactory.get(context, "VALUE_IMEI_INFO", "");
        if (!StringUtils.isEmpty(persistedIMEI)) {
            imeiCache = persistedIMEI;
            return imeiCache;
        }
        // Only a non-empty result is cached and persisted, so an empty read is retried on the next
        // call.
        String imei = getImei(context);
        if (!StringUtils.isEmpty(imei)) {
            imeiCache = imei;
            SharedPreferencesFactory.set(context, "VALUE_IMEI_INFO", imei);
        }
        return imei;
    }

    /**
     * Thin wrapper that lets SocketException reach getMacByConfig's catch.
     */
    private static String readInterfaceMac(Context context, String interfaceName) throws SocketException {
        return BrowseAction.getMacAddressByInterface(context, interfaceName);
    }

    /**
     * get mac address from the network interfaces
     */
    private static String getMacByConfig(Context context) {
        // Tries "wlan0" first and uses "eth0" only when that yields nothing. Any IOException or
        // RuntimeException from either read makes the result "", even if the wlan0 read already
        // succeeded with an empty value.
        String macAddress;
        try {
            macAddress = readInterfaceMac(context, "wlan0");
            DebugLog.v("DeviceUtil", "getMacByConfig:", macAddress);
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = readInterfaceMac(context, "eth0");
                DebugLog.v("DeviceUtil", "getMacByConfig2:", macAddress);
            }
        } catch (IOException | RuntimeException e) {
            macAddress = "";
        }
        return macAddress;
    }

    /**
     * Reads the mac address from the network interfaces or the Wi-Fi service,
     * trying the other source when the first yields no valid value.
     *
     * @param context the context
     * @return the mac address
     */
    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getMacAddress(@NonNull Context context) {
        // Restricted access short-circuits before any system read, so no interface or Wi-Fi lookup
        // happens at all.
        if (BrowseAction.isMacAddressRestricted(context)) {
            return "";
        }
        String macAddrStr;
        // From Android 6.0 (M) the network interfaces are read first and the Wi-Fi service is the
        // fallback. Below M the order is reversed. In both orders the fallback runs when the first
        // value is empty or appears in BrowseAction.invalidMacAddresses.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            macAddrStr = getMacByConfig(context);
            if (DebugLog.isDebug()) {
                DebugLog.i("DeviceUtil", "getMacAddress_first#getMacByConfig:", macAddrStr);
            }
            if (TextUtils.isEmpty(macAddrStr) || BrowseAction.invalidMacAddresses.contains(macAddrStr)) {
                macAddrStr = BrowseAction.getPhWifiMac(context);
            }
        } else {// below Android 6.0: try the Wi-Fi mac first
            macAddrStr = BrowseAction.getPhWifiMac(context);
            if (DebugLog.isDebug()) {
                DebugLog.i("DeviceUtil", "getMacAddress_first#getPhWifiMac:", macAddrStr);
            }
            if (TextUtils.isEmpty(macAddrStr) || BrowseAction.invalidMacAddresses.contains(macAddrStr)) {
                macAddrStr = getMacByConfig(context);
            }
        }
        // The fallback source may return null. Normalising it lets callers rely on a non-null
        // string.
        if (macAddrStr == null) {
            macAddrStr = "";
        }
        return macAddrStr;
    }

    /**
     * Get Mac address from cache
     *
     * @param context the context
     * @return the mac address
     */
    public static String getCachedMacAddress(Context context) {
        // Both gates return "" without touching the cache, so a previously cached address is not
        // exposed while access is disabled or restricted.
        if (!BrowseAction.isMacAddressEnabled()) {
            return "";
        }
        // mac address access is restricted
        if (BrowseAction.isMacAddressRestricted(context)) {
            return "";
        }
        if (!StringUtils.isEmpty(macAddress)) {
            return macAddress;
        }
        // Persisted values that are on the invalid list are ignored and read again live. Only a
        // non-empty live value is stored back under "VALUE_MAC_ADDRESS_INFO".
        String persisted = SharedPreferencesFactory.get(context, "VALUE_MAC_ADDRESS_INFO", "");
        if (!StringUtils.isEmpty(persisted) && !BrowseAction.invalidMacAddresses.contains(persisted)) {
            macAddress = persisted;
            return macAddress;
        }
        String address = getMacAddress(context);
        if (!StringUtils.isEmpty(address)) {
            macAddress = address;
            SharedPreferencesFactory.set(context, "VALUE_MAC_ADDRESS_INFO", address);
        }
        return address;
    }

    /**
     * Checks the static field, then the "imei" key in the "base_core_file" store, then
     * readIdFromFile, then getImeiCached. That last step has its own memory and preference layers
     * under a different key.
     */
    private static String getImeiV2(Context context) {
        if (!TextUtils.isEmpty(imeiCache)) {
            DebugLog.v("DeviceUtil", "getImeiV2 memory:", imeiCache);
            return imeiCache;
        }

        // Overwrites imeiCache with the stored value, which may be empty. getImeiCached's memory
        // check below then falls through to its own preference and live lookups.
        imeiCache = getPrefString(context, "imei");
        if (!TextUtils.isEmpty(imeiCache)) {
            DebugLog.v("DeviceUtil", "getImeiV2 sp:", imeiCache);
            return imeiCache;
        }

        String imei = readIdFromFile(context, "imei.txt");
        if (!TextUtils.isEmpty(imei)) {
            imeiCache = imei;
            DebugLog.v("DeviceUtil", "getImeiV2 sd:", imeiCache);
            return imeiCache;
        }

        imeiCache = getImeiCached(context);
        // An empty final result becomes "0" and is persisted. Later calls return "0" from memory
        // or preferences and never query the device again in this store.
        if (TextUtils.isEmpty(imeiCache)) {
            imeiCache = "0";
        }
        saveToPrefs(context, "imei", imeiCache);
        saveIdToFile(context, imeiCache, "imei.txt");
        DebugLog.v("DeviceUtil", "getImeiV2 api:", imeiCache);
        return imeiCache;

    }


    /**
     * Same layering as getImeiV2 with the "macaddr" key. When access is restricted it returns ""
     * before any cache is read.
     */
    private static String getMacAddrV2(Context context) {
        if (BrowseAction.isMacAddressRestricted(context)) {
            return "";
        }
        if (!TextUtils.isEmpty(macAddrCache)) {
            DebugLog.v("DeviceUtil", "getMacAddrV2 memory:", macAddrCache);
            return macAddrCache;
        }
        macAddrCache = getPrefString(context, "macaddr");
        if (!TextUtils.isEmpty(macAddrCache)) {
            DebugLog.v("DeviceUtil", "getMacAddrV2 sp:", macAddrCache);
            return macAddrCache;
        }
        String macaddr = readIdFromFile(context, "mac.txt");
        if (!TextUtils.isEmpty(macaddr)) {
            macAddrCache = macaddr;
            DebugLog.v("DeviceUtil", "getMacAddrV2 sd:", macAddrCache);
            return macAddrCache;
        }
        String apiMacAddr = getCachedMacAddress(context);
        DebugLog.v("DeviceUtil", "apiMacAddr system api:", apiMacAddr);
        // An empty value, or one on the invalid list, is replaced by "0", which is then cached and
        // persisted like a real address.
        if (TextUtils.isEmpty(apiMacAddr) || BrowseAction.invalidMacAddresses.contains(apiMacAddr)) {
            apiMacAddr= macAddrCache = "0";
        }
        macAddrCache = apiMacAddr;
        DebugLog.v("DeviceUtil", "getMacAddrV2 api:", macAddrCache);
        saveToPrefs(context, "macaddr", macAddrCache);
        saveIdToFile(context, macAddrCache, "mac.txt");
        return macAddrCache;
    }

    /**
     * Reads from the "base_core_file" store with "" as the default. This store is distinct from
     * the default one used by the non-V2 getters.
     */
    public static String getPrefString(Context context, String key) {
        return SharedPreferencesFactory.get(context, key, "", "base_core_file");
    }

    public static void saveToPrefs(Context context, String key, String value) {
        SharedPreferencesFactory.set(context, key, value, "base_core_file", true);
    }

    private static String readIdFromFile(Context context, String filename) {
        return "";
    }

    private static void saveIdToFile(Context context, String id, String filename) {
    }

    /**
     * Same memory, preferences, file and live order as the other V2 getters, using the
     * "android_id" key. An empty live result is stored as "0".
     */
    private static String getAndroidIdV2(Context context) {
        if (!TextUtils.isEmpty(androidIdCache)) {
            DebugLog.v("DeviceUtil", "getAndroidIdV2 memory:", androidIdCache);
            return androidIdCache;
        }
        androidIdCache = getPrefString(context, "android_id");
        if (!TextUtils.isEmpty(androidIdCache)) {
            DebugLog.v("DeviceUtil", "getAndroidIdV2 sp:", androidIdCache);
            return androidIdCache;
        }
        androidIdCache = readIdFromFile(context, "android.txt");
        if (!TextUtils.isEmpty(androidIdCache)) {
            DebugLog.v("DeviceUtil", "getAndroidIdV2 sd:", androidIdCache);
            return androidIdCache;
        }
        androidIdCache = BrowseAction.getAndroidId(context);
        if (TextUtils.isEmpty(androidIdCache)) {
            androidIdCache = "0";
        }
        saveToPrefs(context, "android_id", androidIdCache);
        saveIdToFile(context, androidIdCache, "android.txt");
        DebugLog.v("DeviceUtil", "getAndroidIdV2 api:", androidIdCache);
        return androidIdCache;
    }

    /**
     * Passing a null receiver to registerReceiver returns the last sticky ACTION_BATTERY_CHANGED
     * intent without registering anything. The method returns null when there is no sticky intent
     * or the call throws.
     */
    public static BatteryInfo getBatteryInfo(Context context) {
        BatteryInfo batteryInfo = null;
        Intent intent;
        try {
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (intent == null) {
                return batteryInfo;
            }
        } catch (RuntimeException e) {
            return batteryInfo;
        }
        batteryInfo = new BatteryInfo();
        // Missing extras default to 0, so a caller computing level * 100 / scale must guard
        // against scale == 0. For example, level 45 and scale 100 give 45%.
        batteryInfo.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        batteryInfo.scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        batteryInfo.status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        return batteryInfo;
    }

    public static class BatteryInfo {
        public int level;
        public int scale;
        public int status;

        @Override
        public String toString() {
            // For example, "l=45,sc=100,st=2".
            return "l=" + level + ",sc=" + scale + ",st=" + status;
        }
    }

    /**
     * Reads the "ro.build.version.emui" system property through the one-argument
     * SystemProperties.get. The result is true only when it is non-empty, and any reflection
     * failure yields false.
     */
    public static boolean isEmui() {
        boolean isHuaweiDevice = false;
        try {
            @SuppressLint("PrivateApi")
            Method get = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", String.class);
            get.setAccessible(true);
            isHuaweiDevice = !TextUtils.isEmpty((String) get.invoke(null, "ro.build.version.emui"));
        } catch (NoSuchMethodException e) {
            DownloadAction.printStackTrace(e);
        } catch (IllegalAccessException e) {
            DownloadAction.printStackTrace(e);
        } catch (InvocationTargetException e) {
            DownloadAction.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            DownloadAction.printStackTrace(e);
        }
        return isHuaweiDevice;
    }

    @SuppressLint("WrongConstant")
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // Returns a MemoryInfo even when the query throws. It then keeps its default field values,
        // such as totalMem 0.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        try {
            activityManager.getMemoryInfo(memoryInfo);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return memoryInfo;
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static int getCellId(Context context) {
        int cellId = -1;
        if (com.velreren.baselib.utils.app.PermissionUtils.hasPermission(context.getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION")) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    cellId = ((GsmCellLocation) cellLocation).getCid();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    cellId = ((CdmaCellLocation) cellLocation).getBaseStationId();
                }
            }
        }
        return cellId;
    }

    /**
     * getDeviceFingerprint static and persistent identification code
     *
     * @param context the context
     * @return "imeiFingerPrint" +2+"androidId"+2+"macAddressFingerprint"
     */
    public static String getDeviceFingerprint(Context context) {
        // In debug builds it logs a stack trace as a warning to callers. It does not stop
        // execution.
        if (DebugLog.isDebug()) {
            ExceptionUtils.printStackTrace(new RuntimeException("aqyid should NOT use"));
        }
        String imei = getImeiV2(context);
        String mac = getMacAddrV2(context);
        String androidId = getAndroidIdV2(context);
        StringBuilder androidIdsb = new StringBuilder();
        // The parts are joined as IMEI, Android ID, then MAC, each separated by the digit 2. This
        // differs from the order in which they are fetched above. For example, three "0" parts
        // give "02020".
        androidIdsb.append(maskNonHex(TextUtils.isEmpty(imei) ? "0" : imei))
                .append(2)
                .append(maskNonHex(TextUtils.isEmpty(androidId) ? "0" : androidId))
                .append(2)
                .append(maskNonHex(TextUtils.isEmpty(mac) ? "0" : mac));
        return androidIdsb.toString();
    }

    /**
     * Keeps 0-9, A-F and a-f and replaces any other character with 'Z', keeping the length. For
     * example, "aa:bb" becomes "aaZbb".
     */
    private static String maskNonHex(String imei) {
        StringBuffer retStr = new StringBuffer();
        for (int i = 0; i < imei.length(); i++) {
            char c = imei.charAt(i);
            if (c < '0' || c > '9') {
                if (c < 'A' || c > 'F') {
                    if (c < 'a' || c > 'f') {
                        c = 'Z';
                    }
                }
            }
            retStr.append(c);
        }
        return retStr.toString();
    }

    /* 0=not support, 1= support, negative= not available */
    public static int getWideColorGamut(Context context) {
        // Return codes: -1 null context, -2 no WindowManager, -3 no default display, -4 the query
        // threw, 0 below Android O or not wide-gamut, 1 wide-gamut.
        if (context == null) {
            return -1;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -2;
        }
        Display display = wm.getDefaultDisplay();
        if (display == null) {
            return -3;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return display.isWideColorGamut() ? 1 : 0;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return -4;
            }
        }
        return 0;
    }

    /* 0=not support, 1= support, negative= not available */
    public static int getColorGamut(Context context) {
        if (context == null) {
            return -1;
        }
        // Asks the current resource configuration rather than the Display. It uses the same codes
        // as getWideColorGamut, but there is no WindowManager or display step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                return context.getResources().getConfiguration().isScreenWideColorGamut() ? 1 : 0;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
                return -4;
            }
        }
        return 0;
    }

    private static String getProcessNameReflect() {
        String processName = null;
        try {
            // Walks ActivityThread.sCurrentActivityThread, then its mBoundApplication, then that
            // object's processName. It returns null when any step fails or the value is not a
            // String.
            Object object = ReflectionUtils.forObject(ReflectionUtils.forObject(ReflectionUtils.forName("android.app.ActivityThread")
                    .getField("sCurrentActivityThread")).getField("mBoundApplication")).getField("processName");
            if (object instanceof String) {
                processName = (String) object;
            }
        } catch (ReflectionUtils.ReflectException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return processName;
    }

    @SuppressLint("WrongConstant")
    public static String getProcessName(@NonNull Context context) {
        // From Android P the public API is used directly. Older versions try reflection, then the
        // running-process list, then /proc.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        String processNameByReflect = getProcessNameReflect();
        if (!TextUtils.isEmpty(processNameByReflect)) {
            return processNameByReflect;
        }
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            try {
                if (activityManager.getRunningAppProcesses() != null) {
                    // Iterates over a copy of the list and matches this process's pid. Null
                    // entries are skipped.
                    for (ActivityManager.RunningAppProcessInfo appProcess : new ArrayList<>(
                            activityManager.getRunningAppProcesses())) {
                        if (appProcess != null && appProcess.pid == pid) {
                            return appProcess.processName;
                        }
                    }
                }
            } catch (NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
            bufferedReader = new BufferedReader(fileReader);
            // cmdline is NUL-separated with no newline, so readLine returns the whole content.
            // trim() removes the trailing NUL bytes, because trim drops every character at or
            // below a space.
            return bufferedReader.readLine().trim();
        } catch (IOException e) {
            DownloadAction.printStackTrace(e);
        } finally {
            FileUtils.silentlyCloseCloseable(bufferedReader);
            FileUtils.silentlyCloseCloseable(fileReader);
        }
        return null;
    }

    /**
     * check if deviceModel equals below names
     */
    private static boolean isHuaweiModelListMatch() {
        // Exact, case-insensitive match of Build.MODEL against a fixed list. It applies only when
        // Build.MANUFACTURER matches the fixed manufacturer string.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            // please add other Huawei Phone here
            return ("TXL-AN00".equalsIgnoreCase(model) || "TET-AN00".equalsIgnoreCase(model)
                    || "TXL-NX9".equalsIgnoreCase(model) || "TET-NX9".equalsIgnoreCase(model)
                    || "TET-AL00".equalsIgnoreCase(model) || "TET-AN10".equalsIgnoreCase(model));

        }
        return false;
    }

    /**
     * check if deviceCode equals below names
     */
    private static boolean isHuaweiDeviceCodeMatch() {
        // Same gating as the model list, but compares Build.DEVICE instead of Build.MODEL.
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.DEVICE;
            return ("HWTAH".equalsIgnoreCase(model)
                    || "HWTAH-C".equalsIgnoreCase(model)
                    || "unknownRLI".equalsIgnoreCase(model)
                    || "unknownRHA".equalsIgnoreCase(model));
        }
        return false;
    }

    /**
     * check if deviceModel equals below names
     */
    private static boolean isHuaweiFoldModelMatch() {
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            String model = Build.MODEL;
            // please add other Huawei Phone here
            return ("TAH-AN00".equalsIgnoreCase(model) || "TAH-N29".equalsIgnoreCase(model)
                    || "TAH-AN00m".equalsIgnoreCase(model)
                    || "TAH-N29m".equalsIgnoreCase(model)
                    || "RLI-AN00".equalsIgnoreCase(model)
                    || "RLI-N29".equalsIgnoreCase(model)
                    || "RHA-AN00m".equalsIgnoreCase(model)
                    || "RHA-N29m".equalsIgnoreCase(model));
        }
        return false;
    }

    /**
     * Checks in this order: the posture-sensor system feature, then the backend flag from
     * SkinProvider (consulted only when the feature is absent), then the three fixed lists. The
     * first check that passes returns true.
     */
    public static boolean isHwFoldableDevice(@NonNull Context context) {
        // first: check feature
        boolean hasPostureSensor = "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");

        if (DebugLog.isDebug()) {
            DebugLog.i("DeviceUtil",
                    "isHwFoldableDevice#first_Result:",
                    hasPostureSensor,
                    " device_backEnd#result:",
                    SkinProvider.getInstance().isBackendFoldableDevice());
        }
        // fallback: backEnd defined as HuaWeiFoldable Devices
        boolean deviceBackendRet = !hasPostureSensor && SkinProvider.getInstance().isBackendFoldableDevice();
        // either check passed
        if (hasPostureSensor || deviceBackendRet) {
            return true;
        }

        // otherwise fall back to model checks
        return isHuaweiFoldModelMatch() || isHuaweiDeviceCodeMatch() || isHuaweiModelListMatch();
    }


    /**
     * Total device memory, in MB
     *
     * @return the total memory in MB
     */
    public static long getTotalMemoryMb(Context context) {
        // A positive cached value is returned directly, so memory is queried at most once per
        // process after a success.
        if (totalMemoryMb > 0)
            return totalMemoryMb;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
            // getMemoryInfo never returns null, so from Jelly Bean on this branch always returns.
            // /proc/meminfo is read only below Jelly Bean. For example, totalMem 4294967296 bytes
            // / 1024 / 1024 gives 4096 MB.
            if (memoryInfo != null) {
                totalMemoryMb = memoryInfo.totalMem / 1024 / 1024;
                return totalMemoryMb;
            }
        }
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8 * 1024);
            // The first line has the form "MemTotal: <n> kB". Splitting on whitespace puts n in
            // index 1. For example, 3809532 kB / 1024 gives 3720 MB.
            String[] spliters = bufferedReader.readLine().split("\\s+");
            totalMemoryMb = (int) (Long.valueOf(spliters[1]) / 1024);
        } catch (IOException e) {
            DownloadAction.printStackTrace(e);
        } finally {
            FileUtils.silentlyCloseCloseable(bufferedReader);
            FileUtils.silentlyCloseCloseable(fileReader);
        }
        return totalMemoryMb;
    }

    /**
     * Returns the per-app heap limit in MB, or 0 when no ActivityManager is available. The
     * threshold checks treat 0 as unknown.
     */
    @SuppressLint("WrongConstant")
    private static int getMemoryClass(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            return activityManager.getMemoryClass();
        }
        return 0;
    }

    /**
     * @return the free size in java heap memory
     */
    public static long getJavaHeapFree() {
        // Bytes the heap can still hand out: the room left to grow (max minus total) plus the free
        // space inside the current heap. For example, max 512 MB, total 200 MB and free 50 MB give
        // 362 MB.
        return Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory() + Runtime.getRuntime().freeMemory();
    }


    @Deprecated
    public static boolean isLowPerfDevice(Context context) {
        boolean low;
        // The rule is stored as "sdk#ramMb#memoryClass". The default "18#0#0" marks a device as
        // low only when its SDK is at most 18, because 0 disables the other two checks.
        String cond = SharedPreferencesFactory.get(context, "low_perf_cond", "18#0#0");

        if (cond.contains("#")) {
            int osSdkInt = 0;
            int totalRamMb = 0;
            int memoryClass = 0;
            String array[] = cond.split("#");
            // Fields parsed before a NumberFormatException keep their values and the rest stay 0.
            // For example, "18#x#0" is evaluated as (18, 0, 0). With fewer than three parts, all
            // three thresholds are 0 and the result is false.
            if (array.length >= 3) {
                try {
                    osSdkInt = Integer.parseInt(array[0]);
                    totalRamMb = Integer.parseInt(array[1]);
                    memoryClass = Integer.parseInt(array[2]);
                } catch (NumberFormatException e) {
                    DownloadAction.printStackTrace(e);
                }
            }
            low = isLowEndByThresholds(context, osSdkInt, totalRamMb, memoryClass);
        } else {
            // A value without "#" is overwritten with the default, so the next call parses a valid
            // rule.
            SharedPreferencesFactory.set(context, "low_perf_cond", "18#0#0");
            low = isLowEndByThresholds(context, 18, 0, 0);
        }
        return low;
    }

    // if memoryClassLessThan is 0, this will be return false;
    private static boolean isMemoryClassAtMost(Context context, int memoryClassLessThan) {
        // A threshold of 0 disables this check. An unreadable memory class (0) also gives false,
        // so unknown data never makes a device low-end.
        if (memoryClassLessThan == 0) {
            return false;
        }
        int memoryClass = getMemoryClass(context);
        if (memoryClass == 0) {//cant get memory
            return false;
        }
        return memoryClass <= memoryClassLessThan;
    }

    // if sdkAtMost is 0, this will be return false;
    private static boolean isSdkAtMost(int sdkAtMost) {
        if (sdkAtMost == 0) {
            return false;
        }
        // Inclusive comparison. For example, a threshold of 21 matches a device on SDK 21 but not
        // one on SDK 22.
        return Build.VERSION.SDK_INT <= sdkAtMost;
    }

    public static boolean isLowEndByThresholds(Context context,
                                               int osSdkInt,
                                               int totalRamMb,
                                               int memoryClass) {
        // Any single passing check makes the device low-end. Each check is disabled when its
        // threshold is 0.
        return isSdkAtMost(osSdkInt)
                || isLowRamDevice(context, totalRamMb)
                || isMemoryClassAtMost(context, memoryClass);
    }

    // if ramLessThan is 0, this will be return false;
    private static boolean isLowRamDevice(Context context, int ramLessThan) {
        // Inclusive comparison in MB. For example, a 1024 threshold matches a 1024 MB device. Zero
        // for either the threshold or the measured RAM gives false.
        if (ramLessThan == 0) {
            return false;
        }
        long totalMemoryMb = getTotalMemoryMb(context);
        if (totalMemoryMb == 0) { // cant get total memory info
            return false;
        }
        return totalMemoryMb <= ramLessThan;
    }

    private static LEVEL parseDeviceLevel(Context context) {
        // The default rule rates a device BAD when its SDK is at most 21 or its RAM is at most
        // 1024 MB. The empty "low" object can never match, because all its thresholds are 0 and
        // the startup limits default to Integer.MAX_VALUE.
        String configBadEndStr = SharedPreferencesFactory.get(context,
                "SP_KEY_LOW_END_DEVICE_CONFIG",
                "{\"bad\":{\"os_sdk_int\":21,\"memory\":1024},\"low\":{}}",
                "low_end_device_sharePreference");

        JSONObject configObj;
        try {
            if (!StringUtils.isEmpty(configBadEndStr)) {
                configObj = new JSONObject(configBadEndStr);
                // "bad" is tested before "low", so a device matching both is rated BAD. Malformed
                // JSON yields UNKNOWN.
                if (isMatchingLowEndConfig(context, configObj.optJSONObject("bad"))) {
                    return LEVEL.BAD;
                }
                if (isMatchingLowEndConfig(context, configObj.optJSONObject("low"))) {
                    return LEVEL.LOW;
                }
                return LEVEL.UNKNOWN;
            }
        } catch (JSONException e) {
            DownloadAction.printStackTrace(e);
        }
        return LEVEL.UNKNOWN;
    }

    public static boolean isLowEndDevice(@NonNull Context context) {
        // Double-checked locking computes the level once. Changes made to the preference rule
        // after that are not seen until the process restarts.
        if (null == deviceLevel) {
            synchronized (DeviceUtil.class) {
                if (null == deviceLevel) {
                    deviceLevel = parseDeviceLevel(context);
                }
            }
        }
        // True for LOW (2) and BAD (1), and false for UNKNOWN (-1).
        if (deviceLevel.value > LEVEL.UNKNOWN.value) {
            return true;
        }
        return false;
    }

    private static boolean isMatchingLowEndConfig(Context context, @Nullable JSONObject config) {
        // A missing section, such as an absent "low" key, never matches.
        if (null == config) {
            return false;
        }
        String configModel;
        int osSdkInt;
        int totalRam;
        List<String> configModels = new ArrayList<>();
        osSdkInt = config.optInt("os_sdk_int", 0);
        totalRam = config.optInt("memory", 0);

        // Empty entries in "devices" are dropped, so an empty string cannot match an empty model.
        JSONArray deviceModelArrays = config.optJSONArray("devices");
        if (null != deviceModelArrays) {
            for (int i = 0; i < deviceModelArrays.length(); i++) {
                configModel = deviceModelArrays.optString(i);
                if (!TextUtils.isEmpty(configModel)) {
                    configModels.add(configModel);
                }
            }
        }

        // 如果满足一个条件就认为是低端机
        if (!isSdkAtMost(osSdkInt)
                && !isLowRamDevice(context, totalRam)
                && !isModelInList(configModels)) {

            // Used only when the SDK, RAM and model checks all fail. A counter must be strictly
            // greater than its threshold. A missing key defaults to Integer.MAX_VALUE, which an
            // int counter can never exceed.
            int configAdStartup = config.optInt("ad_startup", Integer.MAX_VALUE);
            int configNoAdStartup = config.optInt("no_ad_startup", Integer.MAX_VALUE);
            return adStartup > configAdStartup
                    || noAdStartup > configNoAdStartup;
        }
        return true;
    }

    private static boolean isModelInList(List<String> models) {
        if (null == models || models.isEmpty()) {
            return false;
        }
        // Compares case-insensitively against getDeviceModel, which may be the market name rather
        // than Build.MODEL. Configured lists must use the same form.
        String deviceModel = getDeviceModel();
        for (String model : models) {
            if (!TextUtils.isEmpty(model) && model.equalsIgnoreCase(deviceModel)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shares the lazily computed deviceLevel with isLowEndDevice. It compares numeric values, so
     * targetLevel must be one of the three constants and must not be null.
     */
    public static boolean isDeviceLevel(@NonNull Context context, LEVEL targetLevel) {
        if (null == deviceLevel) {
            synchronized (DeviceUtil.class) {
                if (null == deviceLevel) {
                    deviceLevel = parseDeviceLevel(context);
                }
            }
        }
        if (deviceLevel.value == targetLevel.value) {
            return true;
        }
        return false;
    }

}
