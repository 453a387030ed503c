/*
 * Static holder for the application context and for device and app identifiers, reachable from any
 * code without passing state around. Several getters share one shape: return the cached static if
 * set, otherwise resolve a context through ctx (which binds the app context on first use), read
 * from the system or the manifest, and cache the result. Two ids are persisted in a private
 * preferences file so they survive restarts. The session id, process name and version live only in
 * memory. System reads catch their exceptions and answer an empty string instead of throwing.
 */
package org.velreren.context;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.security.MessageDigest;
import java.util.List;
import java.util.UUID;

/**
 * App-wide context and device/app identity: the application context, the client version, the
 * channel key, the device ids (IMEI, Android id, MAC, OAID) and the ids derived from them (qiyiId,
 * session id). Values are read from the device once and kept.
 */
public class QyContext {
    private static final String SP_NAME = "qy_context";
    private static final String KEY_QIYI_ID = "qiyi_id";
    private static final String KEY_AQY_ID = "aqy_id";
    private static final String KEY_RECOMMEND = "recommend_switch";
    private static final String META_CHANNEL_KEY = "APP_CHANNEL_KEY";
    private static final String META_HUIDU_VERSION = "HUIDU_VERSION";

    /**
     * Set by bindContext, or by ctx the first time it sees a non-null context while none is bound.
     */
    public static Context sAppContext;

    /**
     * These stay null or empty until first read. Volatile makes a value written on one thread
     * visible to the others, though two threads may each compute it once.
     */
    private static volatile String sClientVersion;
    private static volatile String sQiyiId;
    private static volatile String sAqyId;
    private static volatile String sSid;
    private static volatile String sAppChannelKey;
    private static volatile String sHuiduVersion;
    private static volatile String sProcessName;
    /**
     * Held only in memory, so it reads false after each process start until setAllowMobile is
     * called.
     */
    private static volatile boolean sAllowMobile = false;

    public static void bindContext(Context context) {
        if (context == null) {
            return;
        }
        // The application context is preferred, so the static field holds the application rather
        // than, say, an Activity. A context whose getApplicationContext returns null is kept as
        // given.
        Context app = context.getApplicationContext();
        sAppContext = app != null ? app : context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * Returns the caller's context when one is given, binding it if nothing is bound yet. The
     * bound context is used only for null. Example: ctx(null) before any bind returns null, and
     * every caller then answers its empty default.
     */
    private static Context ctx(Context context) {
        if (context != null) {
            if (sAppContext == null) {
                bindContext(context);
            }
            return context;
        }
        return sAppContext;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /** The client version: a version set by setClientVersion, else the package's versionName. */
    public static String getClientVersion(Context context) {
        // An empty string counts as unset, so setClientVersion("") falls back to the package
        // lookup.
        if (!TextUtils.isEmpty(sClientVersion)) {
            return sClientVersion;
        }
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        try {
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            if (info != null && info.versionName != null) {
                sClientVersion = info.versionName;
                return sClientVersion;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A missing package or a null versionName is not cached, so the next call tries again.
        return "";
    }

    public static void setClientVersion(String version) {
        sClientVersion = version;
    }

    /** The channel key named in the manifest's meta-data, "" when none. */
    public static String getAppChannelKey() {
        // Null means not yet read. A missing key is cached as "", so the manifest is read at most
        // once after binding.
        if (sAppChannelKey == null) {
            // Nothing is cached here, so a call after binding still reads the manifest.
            if (sAppContext == null) {
                return "";
            }
            sAppChannelKey = readMetaData(META_CHANNEL_KEY);
        }
        return sAppChannelKey;
    }

    /** The grey-release (huidu) version named in the manifest's meta-data, "" when none. */
    public static String getHuiduVersion() {
        if (sHuiduVersion == null) {
            if (sAppContext == null) {
                return "";
            }
            sHuiduVersion = readMetaData(META_HUIDU_VERSION);
        }
        return sHuiduVersion;
    }

    private static String readMetaData(String key) {
        Context c = sAppContext;
        if (c == null) {
            return "";
        }
        try {
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            // Any meta-data type is turned into text. For example, an integer value 123 becomes
            // "123".
            if (meta != null && meta.get(key) != null) {
                return String.valueOf(meta.get(key));
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The device's app id: an MD5 of the IMEI, Android id and MAC address, kept in preferences so it
     * stays the same; a random one where the device gives none of them.
     */
    public static String getQiyiId(Context context) {
        if (!TextUtils.isEmpty(sQiyiId)) {
            return sQiyiId;
        }
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        // A stored id wins over computing one, so the id stays the same across runs even if the
        // device ids change.
        SharedPreferences sp = prefs(c);
        String id = sp.getString(KEY_QIYI_ID, "");
        if (TextUtils.isEmpty(id)) {
            // Missing parts are empty strings, so the seed joins only what the device gives. For
            // example, IMEI "", Android id "abc" and MAC "" hash "abc". Only when all three are
            // empty is a random UUID hashed instead.
            String seed = getIMEI(c) + getAndroidId(c) + getMacAddress(c);
            id = md5(TextUtils.isEmpty(seed) ? UUID.randomUUID().toString() : seed);
            // apply writes in the background. The static cache set below serves later reads in
            // this process.
            sp.edit().putString(KEY_QIYI_ID, id).apply();
        }
        sQiyiId = id;
        return id;
    }

    public static String getQiyiId() {
        return getQiyiId(sAppContext);
    }

    /** The device's app id, version 2: the id getQiyiId makes and keeps. */
    public static String getQiyiIdV2(Context context) {
        return getQiyiId(context);
    }

    /** A random install id, made once and kept in preferences. */
    public static String getAQyId(Context context) {
        if (!TextUtils.isEmpty(sAqyId)) {
            return sAqyId;
        }
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        SharedPreferences sp = prefs(c);
        String id = sp.getString(KEY_AQY_ID, "");
        if (TextUtils.isEmpty(id)) {
            // Unlike getQiyiId, no device ids are used, so clearing the preferences file yields a
            // new id.
            id = md5(UUID.randomUUID().toString());
            sp.edit().putString(KEY_AQY_ID, id).apply();
        }
        sAqyId = id;
        return id;
    }

    /** The session id: the qiyiId and the first call's time, hashed; one per process run. */
    public static String getSid() {
        // Double-checked locking makes concurrent first callers agree on one sid, which changes
        // only when the process restarts.
        if (sSid == null) {
            synchronized (QyContext.class) {
                if (sSid == null) {
                    // If no context is bound, getQiyiId answers "" and the sid hashes only the
                    // time.
                    sSid = md5(getQiyiId() + System.currentTimeMillis());
                }
            }
        }
        return sSid;
    }

    public static String getSid(Context context) {
        // Called only to bind the context, so that getSid's getQiyiId call can reach the
        // preferences.
        ctx(context);
        return getSid();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission. A SecurityException when it is missing
            // is caught below like any other exception and gives "".
            String imei = tm != null ? tm.getDeviceId() : null;
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMacAddress(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        try {
            // The Wi-Fi manager is always taken from the application context, not the passed one.
            WifiManager wm = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
            String mac = info != null ? info.getMacAddress() : null;
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    /** The MAC address without separators, hashed; "" when the device gives none. */
    public static String getEncodedMacAddress(Context context) {
        String mac = getMacAddress(context);
        if (TextUtils.isEmpty(mac)) {
            return "";
        }
        // Example: "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff" before hashing, so separators and
        // letter case do not change the result.
        return md5(mac.replace(":", "").toLowerCase());
    }

    /** An open device id: the Android id hashed, "" when the device gives none. */
    public static String getOpenUDID(Context context) {
        String androidId = getAndroidId(context);
        return TextUtils.isEmpty(androidId) ? "" : md5(androidId);
    }

    /** The OAID is given by a vendor SDK that this build has not; the device answers none. */
    public static String getOAID(Context context) {
        return "";
    }

    public static String getCurrentProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        // The running-process list is searched for this pid. If it has no entry or throws, the
        // manifest's process name and then the package name are used, and that fallback is cached
        // too.
        int pid = Process.myPid();
        try {
            ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = am != null ? am.getRunningAppProcesses() : null;
            if (list != null) {
                for (ActivityManager.RunningAppProcessInfo info : list) {
                    if (info.pid == pid && info.processName != null) {
                        sProcessName = info.processName;
                        return sProcessName;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        sProcessName = c.getApplicationInfo() != null && c.getApplicationInfo().processName != null
                ? c.getApplicationInfo().processName : c.getPackageName();
        return sProcessName;
    }

    public static boolean isMainProcess(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return false;
        }
        // The main process is the one named exactly as the package. A secondary process such as
        // "pkg:remote" is not.
        return TextUtils.equals(getCurrentProcessName(c), c.getPackageName());
    }

    /** A plugin process is one of the app's own processes named packageName:plugin... */
    public static boolean isPluginProcess(String processName, String packageName) {
        if (TextUtils.isEmpty(processName) || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // Example: with package "com.a", "com.a:plugin1" and "com.a:plugin" match, but "com.a" and
        // "com.a:push" do not.
        return processName.startsWith(packageName + ":plugin");
    }

    public static boolean isPluginProcess(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return false;
        }
        return isPluginProcess(getCurrentProcessName(c), c.getPackageName());
    }

    /** The screen size as width*height in pixels, "" without a context. */
    public static String getResolution(Context context) {
        Context c = ctx(context);
        if (c == null) {
            return "";
        }
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        // Example: a display 1080 pixels wide and 1920 high gives "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static void setAllowMobile(boolean allow) {
        sAllowMobile = allow;
    }

    public static boolean isAllowMobile() {
        return sAllowMobile;
    }

    /** Whether the user allows personalised recommendation; on until the user turns it off. */
    public static boolean getRecommendSwitch() {
        Context c = sAppContext;
        // Without a bound context the switch reads as on, the same as when the user never changed
        // it.
        return c == null || prefs(c).getBoolean(KEY_RECOMMEND, true);
    }

    private static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] b = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : b) {
                // Each byte is masked to 0..255 and written as two lowercase hex digits, giving 32
                // characters in all. For example, byte -1 becomes "ff".
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
