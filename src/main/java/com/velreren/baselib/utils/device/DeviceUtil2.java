/*
 * Collects facts about the device and the current process: OS and hardware strings, free heap and
 * total RAM, low-end checks against configurable thresholds, cell id, process name, and
 * identifiers (IMEI, Wi-Fi MAC, Android ID). The identifier getters look in several places in
 * turn: a static field first, then a SharedPreferences value, then the readSdCardValue step, then
 * a system source. Whatever the last step finds is written back to the earlier places.
 * getDeviceFingerprint joins the three identifiers into one string of hex digits and 'Z'. The
 * static fields are shared state, so a value stored by one getter is returned by any other getter
 * that reads the same field.
 */
package com.velreren.baselib.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.velreren.baselib.utils.ExceptionLogger;
import com.velreren.baselib.utils.ReflectionUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.app.PermissionUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class DeviceUtil2 {

    /**
     * Shared by getImeiWithFallback and getImeiV2; once getImeiV2 stores its "0" placeholder here,
     * getImeiWithFallback returns "0" as well, because it only checks for emptiness.
     */
    private static String imeiCache;
    /**
     * Set only by getAndroidIdWithFallback, which stores "0" when Settings gives nothing, so the
     * field is non-empty after that method's first call.
     */
    private static String androidIdCache;
    /**
     * Set only by getMacAddressWithFallback, which stores "0" for an empty or listed address, so
     * the field is non-empty after that method's first call.
     */
    private static String macAddressCache;
    /**
     * Starts as "" rather than null so getCachedMacAddress reads it as unset; it is only ever
     * assigned non-empty values.
     */
    private static String wifiMacCache = "";

    /**
     * This is the heap the VM can still reserve (max minus already reserved) plus the unused space
     * inside the current heap.
     */
    public static long getFreeJavaHeap() {
        Runtime rt = Runtime.getRuntime();
        long max = rt.maxMemory();
        long total = rt.totalMemory();
        // Example: max 512 MB, total 128 MB and free 20 MB give 512 - 128 + 20 = 404 MB.
        return max - total + rt.freeMemory();
    }

    public static String getManufacturerAndProduct() {
        return Build.MANUFACTURER + "-" + Build.PRODUCT;
    }

    public static String getManufacturerAndModel() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsDescription() {
        // There is no space after "Android": release "9", manufacturer "M", product "P" and model
        // "X" give "Android9-M-P(X)".
        String description = "Android" + getAndroidVersion() + "-" + getManufacturerAndProduct() + "(" + getModel() + ")";
        return description;
    }

    /**
     * Values that the MAC getters treat as no address at all; the list is public and mutable, so
     * adding an entry changes what getWifiMacAddress, getCachedMacAddress and
     * getMacAddressWithFallback reject.
     */
    public static final List<String> INVALID_MAC_ADDRESSES = new ArrayList<>();

    static {
        INVALID_MAC_ADDRESSES.add("02:00:00:00:00:00");
        INVALID_MAC_ADDRESSES.add("0");
    }


    public static boolean isEmui() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by name; any
            // reflection failure is logged and ends at the final return false.
            Class cls = Class.forName("android.os.SystemProperties");

            Method getMethod = cls.getDeclaredMethod("get", String.class);
            getMethod.setAccessible(true);
            // The method is static, so invoke gets a null receiver; the result is true exactly
            // when the property has a non-empty value.
            String result = (String) getMethod.invoke(null, "ro.build.version.emui");
            if (!TextUtils.isEmpty(result)) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchMethodException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionLogger.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ExceptionLogger.printStackTrace(e);
        }
        return false;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The OS version, as the web pages' parameters carry it (the release name). */
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The OS version the device reports (its release name, e.g. "5.1"). */
    public static String getOSVersionInfo() {
        return Build.VERSION.RELEASE;
    }

    /** The device's brand as it reports it, in lower case (e.g. "vivo"). */
    public static String getBrandInfo() {
        // Locale.ROOT keeps the lower-casing independent of the user's locale, so an "I" does not
        // become a dotless i under Turkish settings; a null brand is passed through as null.
        return Build.BRAND == null ? null : Build.BRAND.toLowerCase(java.util.Locale.ROOT);
    }

    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getWifiMacAddress(@NonNull Context context) {
        String mac = "";
        // Without ACCESS_WIFI_STATE the WifiManager is not queried and mac stays "", which sends
        // control to the interface lookup below.
        if (PermissionUtils.hasPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_WIFI_STATE)) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    mac = wifiInfo.getMacAddress();
                }
            }

        }
        // An empty value or a listed placeholder such as "02:00:00:00:00:00" is replaced by the
        // address read from the network interfaces.
        if (TextUtils.isEmpty(mac) || INVALID_MAC_ADDRESSES.contains(mac)) {
            mac = getMacByConfig();
        }
        // Callers get "" rather than null when no address is found.
        return mac == null ? "" : mac;
    }

    private static String getMacByConfig() {
        try {
            // wlan0 is tried first and eth0 only when wlan0 yields nothing; a SocketException or
            // runtime failure during enumeration gives "".
            String addr = getMacByInterface("wlan0");
            DebugLog.v("DeviceUtil", "getMacByConfig:", addr);
            if (TextUtils.isEmpty(addr)) {
                addr = getMacByInterface("eth0");
                DebugLog.v("DeviceUtil", "getMacByConfig2:", addr);
            }
            return addr;
        } catch (RuntimeException | IOException e) {
            return "";
        }
    }

    public static String getCachedMacAddress(Context context) {
        // Looks in the static field first, then in VALUE_MAC_ADDRESS_INFO in preferences, then
        // asks the system; a stored value found in the invalid list is treated as absent and
        // fetched again.
        if (!StringUtils.isEmpty(wifiMacCache)) {
            return wifiMacCache;
        }
        String val = SharedPreferencesFactory.get(context, "VALUE_MAC_ADDRESS_INFO", "");
        if (StringUtils.isEmpty(val) || INVALID_MAC_ADDRESSES.contains(val)) {
            val = getWifiMacAddress(context);
            // Empty results are neither cached nor stored, so the next call queries the system
            // again.
            if (!StringUtils.isEmpty(val)) {
                wifiMacCache = val;
                SharedPreferencesFactory.set(context, "VALUE_MAC_ADDRESS_INFO", val);
            }
        } else {
            wifiMacCache = val;
        }
        return val;
    }

    private static String getMacByInterface(String interfaceName) throws SocketException {
        if (!TextUtils.isEmpty(interfaceName)) {
            Enumeration networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();

            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) networkInterfaceEnumeration.nextElement();
                String name = networkInterface.getName();
                // Only an exact, case-sensitive name match counts; a match without a hardware
                // address is skipped and the search continues.
                if (!TextUtils.isEmpty(name) && name.equals(interfaceName)) {
                    byte[] macBytes = networkInterface.getHardwareAddress();
                    if (macBytes != null && macBytes.length != 0) {
                        StringBuilder mac = new StringBuilder();
                        int length = macBytes.length;

                        for (int i = 0; i < length; ++i) {
                            byte b = macBytes[i];
                            // Each byte becomes two upper-case hex digits and a colon; %X on a
                            // Byte prints negative values unsigned, so -1 gives "FF".
                            mac.append(String.format("%02X:", Byte.valueOf(b)));
                        }

                        if (mac.length() > 0) {
                            // Drops the trailing colon: bytes {0x0A, 0xFF, 0x01} build "0A:FF:01:"
                            // and the method returns "0A:FF:01".
                            mac.deleteCharAt(mac.length() - 1);
                        }

                        return mac.toString();
                    }
                }
            }
        }

        // Also the result for an empty interfaceName or when no interface matches.
        return "";
    }

    @SuppressLint({"MissingPermission"})
    public static String getSubscriberInfo(@NonNull Context context) {
        return PhoneIdUtils.getSubscriberId(context);
    }


    /**
     * Returns the GSM cell id or the CDMA base station id; the result is -1 when fine-location
     * permission is missing, the telephony service is absent, or the location is null or of
     * another type.
     */
    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static int getCellId(Context context) {
        if (PermissionUtils.hasPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)) {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                CellLocation cellLocation = telephonyManager.getCellLocation();
                if (cellLocation instanceof GsmCellLocation) {
                    return ((GsmCellLocation) cellLocation).getCid();
                } else if (cellLocation instanceof CdmaCellLocation) {
                    return ((CdmaCellLocation) cellLocation).getBaseStationId();
                }
            }
        }
        return -1;
    }

    @SuppressLint({"MissingPermission", "WrongConstant"})
    public static String getImei(@NonNull Context context) {
        return PhoneIdUtils.getDeviceId(context);
    }


    public static String getImeiWithFallback(@NonNull Context context) {
        // Looks in the static field, then in VALUE_IMEI_INFO in preferences, then asks
        // PhoneIdUtils; only a non-empty id is cached and stored, so an empty result is retried on
        // the next call.
        if (!StringUtils.isEmpty(imeiCache)) {
            return imeiCache;
        }
        String val = SharedPreferencesFactory.get(context, "VALUE_IMEI_INFO", "");
        if (!StringUtils.isEmpty(val)) {
            imeiCache = val;
            return val;
        }
        val = getImei(context);
        if (!StringUtils.isEmpty(val)) {
            imeiCache = val;
            SharedPreferencesFactory.set(context, "VALUE_IMEI_INFO", val);
        }
        return val;
    }

    @SuppressLint({"WrongConstant"})
    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // If the service is null or the query throws, the runtime exception is caught and a
        // zero-filled MemoryInfo is returned, so callers see totalMem 0 rather than a null object.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        try {
            activityManager.getMemoryInfo(memoryInfo);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return memoryInfo;
    }

    @SuppressLint({"WrongConstant"})
    private static int getMemoryClass(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        // A missing service yields 0, which isMemoryClassAtMost treats as unknown.
        return activityManager != null ? activityManager.getMemoryClass() : 0;
    }

    public static long getTotalMemoryMb(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
            if (memoryInfo != null) {
                // totalMem is in bytes: 3221225472 / 1024 / 1024 = 3072 MB. The /proc fallback
                // below is reached only on API levels under 16.
                return memoryInfo.totalMem / 1024L / 1024L;
            }
        }

        int memSize = 0;
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader("/proc/meminfo");
            bufferedReader = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo is "MemTotal: <n> kB"; splitting on whitespace takes
            // n, and dividing by 1024 gives MB, so 3906552 kB gives 3814. An IOException leaves
            // the result at 0.
            memSize = (int) (Long.valueOf(bufferedReader.readLine().split("\\s+")[1]) / 1024);
        } catch (IOException e) {
            ExceptionLogger.printStackTrace(e);
        } finally {
            FileUtils.silentlyCloseCloseable(bufferedReader);
            FileUtils.silentlyCloseCloseable(fileReader);
        }

        return memSize;
    }

    private static boolean isSdkAtMost(int sdk) {
        // A threshold of 0 turns this check off; sdk 18 matches devices on API 18 or lower.
        return sdk != 0 && Build.VERSION.SDK_INT <= sdk;
    }

    private static boolean isRamAtMost(Context context, int ram) {
        if (ram == 0) {
            return false;
        } else {
            long mem = getTotalMemoryMb(context);
            // A total of 0 means the size could not be read, and it does not count as low; ram
            // 1024 matches a 1000 MB device.
            return mem == 0L ? false : mem <= (long) ram;
        }
    }

    private static boolean isMemoryClassAtMost(Context context, int clsMemSize) {
        if (clsMemSize == 0) {
            return false;
        } else {
            int memClass = getMemoryClass(context);
            return memClass == 0 ? false : memClass <= clsMemSize;
        }
    }

    public static boolean isLowEndDevice(Context context, int sdk, int ram, int clsMemSize) {
        // One matching check is enough; with all three thresholds at 0 the result is false.
        return isSdkAtMost(sdk) || isRamAtMost(context, ram) || isMemoryClassAtMost(context, clsMemSize);
    }

    @Deprecated
    public static boolean isLowPerfDevice(Context context) {
        String SP_LOW_PERF_COND = "low_perf_cond";
        // thresholds stored as "sdk#ramMb#memoryClass"; a zero disables that check
        int sdk = 0;
        int ram = 0;
        int clsMemSize = 0;
        boolean isLowPerfDevice = false;

        // The default "18#0#0" tests only the API level.
        String conds = SharedPreferencesFactory.get(context, SP_LOW_PERF_COND, "18#0#0");
        if (conds.contains("#")) {
            String[] sps = conds.split("#");
            // With fewer than three parts every threshold stays 0 and the result is false; a parse
            // error keeps the fields parsed before it, so "17#x#5" gives sdk 17, ram 0 and memory
            // class 0.
            if (sps.length >= 3) {
                try {
                    sdk = Integer.parseInt(sps[0]);
                    ram = Integer.parseInt(sps[1]);
                    clsMemSize = Integer.parseInt(sps[2]);
                } catch (NumberFormatException e) {
                    ExceptionLogger.printStackTrace(e);
                }
            }
            isLowPerfDevice = isLowEndDevice(context, sdk, ram, clsMemSize);
        } else {
            // A stored value without "#" is overwritten with the default, and the default
            // thresholds are then applied.
            SharedPreferencesFactory.set(context, SP_LOW_PERF_COND, "18#0#0");
            isLowPerfDevice = isLowEndDevice(context, 18, 0, 0);
        }

        return isLowPerfDevice;
    }


    public static String getSpValue(Context context, String key) {
        // Reads from the preferences store named by FILE_NAME, which holds the "imei", "macaddr"
        // and "android_id" values of the identifier getters.
        return SharedPreferencesFactory.get(context, key, "", FILE_NAME);
    }

    public static void setSpValue(Context context, String key, String value) {
        SharedPreferencesFactory.set(context, key, value, FILE_NAME);
    }

    private static String getImeiV2(Context context) {
        // Looks in the static field, then in "imei" in the FILE_NAME store, then in
        // readSdCardValue, then asks getImeiWithFallback. The last step's result, or "0" if it is
        // empty, goes to the field, the store and writeSdCardValue, so later calls stop at an
        // earlier step.
        String nowMobcode = imeiCache;
        if (!TextUtils.isEmpty(nowMobcode)) {
            DebugLog.v("DeviceUtil", "getImeiV2 memory:", nowMobcode);
            return nowMobcode;
        } else {
            String spMobcode = getSpValue(context, "imei");
            if (!TextUtils.isEmpty(spMobcode)) {
                imeiCache = spMobcode;
                DebugLog.v("DeviceUtil", "getImeiV2 sp:", spMobcode);
                return spMobcode;
            } else {
                spMobcode = readSdCardValue(context, "imei.txt");
                if (!TextUtils.isEmpty(spMobcode)) {
                    imeiCache = spMobcode;
                    DebugLog.v("DeviceUtil", "getImeiV2 sd:", spMobcode);
                    return spMobcode;
                } else {
                    spMobcode = getImeiWithFallback(context);
                    if (TextUtils.isEmpty(spMobcode)) {
                        spMobcode = "0";
                    }

                    imeiCache = spMobcode;
                    setSpValue(context, "imei", spMobcode);
                    writeSdCardValue(context, spMobcode, "imei.txt");
                    DebugLog.v("DeviceUtil", "getImeiV2 api:", spMobcode);
                    return spMobcode;
                }
            }
        }
    }

    private static String getMacAddressWithFallback(Context context) {
        String nowMac = macAddressCache;
        if (!TextUtils.isEmpty(nowMac)) {
            DebugLog.v("DeviceUtil", "getMacAddrV2 memory:", nowMac);
            return nowMac;
        } else {
            String spMac = getSpValue(context, "macaddr");
            if (!TextUtils.isEmpty(spMac)) {
                macAddressCache = spMac;
                DebugLog.v("DeviceUtil", "getMacAddrV2 sp:", spMac);
                return spMac;
            } else {
                spMac = readSdCardValue(context, "mac.txt");
                if (!TextUtils.isEmpty(spMac)) {
                    macAddressCache = spMac;
                    DebugLog.v("DeviceUtil", "getMacAddrV2 sd:", spMac);
                    return spMac;
                } else {
                    // getCachedMacAddress adds its own field and preferences lookups; an empty or
                    // listed value is saved as "0", so the placeholder persists just like a real
                    // address.
                    String apiMacAddr = getCachedMacAddress(context);
                    DebugLog.v("DeviceUtil", "apiMacAddr system api:", apiMacAddr);
                    if (TextUtils.isEmpty(apiMacAddr) || INVALID_MAC_ADDRESSES.contains(apiMacAddr)) {
                        apiMacAddr = "0";
                        macAddressCache = "0";
                    }

                    macAddressCache = apiMacAddr;
                    DebugLog.v("DeviceUtil", "getMacAddrV2 api:", macAddressCache);
                    setSpValue(context, "macaddr", macAddressCache);
                    writeSdCardValue(context, apiMacAddr, "mac.txt");
                    return macAddressCache;
                }
            }
        }
    }

    private static String getAndroidIdWithFallback(Context context) {
        String nowAndroidId = androidIdCache;
        if (!TextUtils.isEmpty(nowAndroidId)) {
            DebugLog.v("DeviceUtil", "getAndroidIdV2 memory:", nowAndroidId);
            return nowAndroidId;
        } else {
            String spAndroidId = getSpValue(context, "android_id");
            if (!TextUtils.isEmpty(spAndroidId)) {
                androidIdCache = spAndroidId;
                DebugLog.v("DeviceUtil", "getAndroidIdV2 sp:", spAndroidId);
                return spAndroidId;
            } else {
                spAndroidId = readSdCardValue(context, "android.txt");
                if (!TextUtils.isEmpty(spAndroidId)) {
                    androidIdCache = spAndroidId;
                    DebugLog.v("DeviceUtil", "getAndroidIdV2 sd:", spAndroidId);
                    return spAndroidId;
                } else {
                    spAndroidId = getAndroidIdFromSettings(context);
                    // An empty Settings value becomes "0" and is persisted, so later calls return
                    // "0" without asking Settings again.
                    androidIdCache = TextUtils.isEmpty(spAndroidId) ? "0" : spAndroidId;
                    setSpValue(context, "android_id", androidIdCache);
                    writeSdCardValue(context, androidIdCache, "android.txt");
                    DebugLog.v("DeviceUtil", "getAndroidIdV2 api:", androidIdCache);
                    return androidIdCache;
                }
            }
        }
    }


    private static String filterHexChars(String input) {
        StringBuffer out = new StringBuffer();

        // Keeps 0-9, A-F and a-f and replaces every other character with code 90 ('Z') without
        // changing the length, so "0A:FF" becomes "0AZFF"; input must be non-null.
        for (int i = 0; i < input.length(); ++i) {
            char c = input.charAt(i);
            if (c < '0' || c > '9') {
                if (c < 'A' || c > 'F') {
                    if (c < 'a' || c > 'f') {
                        c = 90;
                    }
                }
            }

            out.append(c);
        }

        return out.toString();
    }

    public static String getDeviceFingerprint(Context context) {
        // Each identifier falls back to "0"; after filtering they are joined in the order IMEI,
        // "2", Android ID, "2", MAC, so "0", "a1b2" and "0A:FF" give "02a1b220AZFF". The three
        // lookups may each write to storage on first use.
        String nowMobcode = getImeiV2(context);
        String nowMac = getMacAddressWithFallback(context);
        String nowAndroidId = getAndroidIdWithFallback(context);
        StringBuilder result = new StringBuilder();
        nowMobcode = TextUtils.isEmpty(nowMobcode) ? "0" : nowMobcode;
        nowMac = TextUtils.isEmpty(nowMac) ? "0" : nowMac;
        nowAndroidId = TextUtils.isEmpty(nowAndroidId) ? "0" : nowAndroidId;
        result.append(filterHexChars(nowMobcode));
        result.append("2");
        result.append(filterHexChars(nowAndroidId));
        result.append("2");
        result.append(filterHexChars(nowMac));
        return result.toString();
    }

    private static void writeSdCardValue(Context context, String value, String filename) {
    }

    private static String readSdCardValue(Context context, String filename) {
        return "";
    }

    private static String getAndroidIdFromSettings(Context context) {
        // Settings may return null; it is turned into "" so the caller's emptiness check decides
        // the "0" fallback.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "";
        }

        return androidId;
    }

    @SuppressLint({"WrongConstant"})
    public static String getCurrentProcessName(@NonNull Context context) {
        // Tries three sources in turn: the running-process list matched on this pid, then
        // /proc/<pid>/cmdline, then ActivityThread fields read by reflection.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            try {
                if (am.getRunningAppProcesses() != null) {
                    // The list is copied before it is iterated; a runtime exception from the
                    // service is logged and the /proc step follows.
                    List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>(am.getRunningAppProcesses());
                    Iterator<ActivityManager.RunningAppProcessInfo> it = list.iterator();
                    while (it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo processInfo = it.next();
                        if (processInfo != null && processInfo.pid == pid) {
                            return processInfo.processName;
                        }
                    }
                }
            } catch (NullPointerException e) {
                ExceptionUtils.printStackTrace(e);
            } catch (RuntimeException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        String processName = null;
        BufferedReader reader = null;
        FileReader fr = null;

        try {
            fr = new FileReader(String.format("/proc/%d/cmdline", Integer.valueOf(android.os.Process.myPid())));
            reader = new BufferedReader(fr);
            // cmdline ends its arguments with NUL bytes; trim strips NUL and whitespace at both
            // ends, so "com.x:remote\0" yields "com.x:remote".
            processName = reader.readLine().trim();
        } catch (IOException e) {
            ExceptionLogger.printStackTrace(e);
        } finally {
            FileUtils.silentlyCloseCloseable(reader);
            FileUtils.silentlyCloseCloseable(fr);
        }

        // A null or empty name falls through to reflection, which may itself return null.
        return TextUtils.isEmpty(processName) ? getProcessNameFromReflection() : processName;
    }

    private static String getProcessNameFromReflection() {
        String processName = null;

        try {
            // Walks the static sCurrentActivityThread, then its mBoundApplication, then
            // processName; a ReflectException or a non-String value gives null.
            Object sCurrentActivityThreadObj = ReflectionUtils.forName("android.app.ActivityThread").getField("sCurrentActivityThread");
            Object mBoundApplicationObj = ReflectionUtils.forObject(sCurrentActivityThreadObj).getField("mBoundApplication");
            Object processNameObj = ReflectionUtils.forObject(mBoundApplicationObj).getField("processName");
            if (processNameObj instanceof String) {
                processName = (String) processNameObj;
            }
        } catch (ReflectionUtils.ReflectException e) {
            ExceptionUtils.printStackTrace(e);
        }

        return processName;
    }

    /**
     * Name of the preferences store used by getSpValue and setSpValue.
     */
    private static final String FILE_NAME = "base_core_file";

}
