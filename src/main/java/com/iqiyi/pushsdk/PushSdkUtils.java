/*
 * Device and server helpers for choosing a push channel. The vendor checks (isHuaweiPush,
 * isOppoPush, isMiuiPush, isVivoPush) feed getPushAppCode and getPushAppMask. negotiatePushApp
 * passes the code as fallback to a NegotiateTask on a new thread, which sends the mask as
 * pushType. Its LogConfig stores the dual-channel flag in PushSdkConfig and starts the channels in
 * PushTaskManager. The parse helpers read data.push_app and data.dual_channel from the reply, and
 * the version helpers reduce version strings to a major.minor float.
 */
package com.iqiyi.pushsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Properties;

import org.json.JSONObject;

import com.iqiyi.pushsdk.log2.LogConfig;

public class PushSdkUtils {
    /**
     * The first matching check wins, in the order isHuaweiPush, isOppoPush, isMiuiPush,
     * isVivoPush. When none match, the result is PUSH_APP_IQIYI, "1".
     */
    public static String getPushAppCode(Context context) {
        String pushApp;
        if (isHuaweiPush(context)) {
            pushApp = PushTaskManager.PUSH_APP_HW;
        } else if (isOppoPush(context)) {//oppo的push
            pushApp = PushTaskManager.PUSH_APP_OPPO;
        } else if (isMiuiPush(context)) {
            pushApp = PushTaskManager.PUSH_APP_XM;
        }else  if (isVivoPush(context)){
            pushApp = PushTaskManager.PUSH_APP_VIVO;
        } else {
            pushApp = PushTaskManager.PUSH_APP_IQIYI;
        }
        return pushApp;
    }

    /**
     * 获得当前推送方式对应的掩码
     * 1 << 1 = 2    // 默认
     * 1 << 2 = 4    // 小米
     * 1 << 3 = 8    // 华为
     * 1 << 4 = 16   // oppo
     * 1 << 6 = 64   // vivo
     */
    public static String getPushAppMask(Context context) {
        // Checks run with isMiuiPush before isOppoPush, unlike getPushAppCode. A device matching
        // isHuaweiPush yields "8", and one matching nothing yields "2".
        int mask;
        if (isHuaweiPush(context)) {
            mask = 1 << 3;
        } else if (isMiuiPush(context)) {
            mask = 1 << 2;
        } else if (isOppoPush(context)) {
            mask = 1 << 4;
        } else if (isVivoPush(context)) {
            mask = 1 << 6;
        } else {
            mask = 1 << 1;
        }
        return String.valueOf(mask);
    }

    public static String getPushAppCodeAlias(Context context) {
        String alias = getPushAppCode(context);
        return alias;
    }

    /**
     * 判断是否是miui平台
     * @param context 用于初始化sharedPreferences
     * 获取方法: adb shell
     *         cat /system/build.prop
     */
    public static boolean isMiuiPush(Context context){
        boolean isMiuiPlatForm = false;
        String isMiuiPlatFormPreName = "KEY_SHOW_USE_MIUI_PUSH";
        // Only a cached true short-circuits. A stored false, or no stored value, leads to reading
        // the system properties again on every call.
        if (PushPreferences.getPushPreferences(context).contains(isMiuiPlatFormPreName)){
            if (PushPreferences.getBoolean(context, isMiuiPlatFormPreName, isMiuiPlatForm)){
                return true;
            }
        }
        Properties prop = new Properties();
        FileInputStream fis = null;

        try {
            // A missing or unreadable file raises an IOException, so it also reaches the getprop
            // fallback below, with fis still null.
            prop.load(fis = new FileInputStream(new File(
                    Environment.getRootDirectory(), "build.prop")));

            // Any one of the three keys being present counts, whatever its value.
            isMiuiPlatForm = prop.getProperty("ro.miui.ui.version.code", null) != null
                    || prop.getProperty("ro.miui.ui.version.name", null) != null
                    || prop.getProperty("ro.miui.internal.storage", null) != null;

            PushPreferences.putBoolean(context, isMiuiPlatFormPreName, isMiuiPlatForm);

        } catch (IOException e) {
            //if get properties failed, get prop with cmd again
            String line = null;
            Process process = null;
            BufferedReader input = null;
            try {
                // The fallback queries only one key with the getprop shell command. Any non-empty
                // first output line counts as true, and an empty or missing line caches false.
                process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.code");
                input = new BufferedReader(new InputStreamReader(process.getInputStream()));
                line = input.readLine();
                if (line != null && line.length()>0){
                    Log.i("PushSdkUtils", "miui.ui.version.code:" + line);
                    isMiuiPlatForm = true;
                } else {
                    Log.e("PushSdkUtils", "miui.ui.version.code is null");
                }
                PushPreferences.putBoolean(context, isMiuiPlatFormPreName, isMiuiPlatForm);
            } catch (Exception ex) {
                // If the command itself fails, nothing is cached, so the next call tries again,
                // and false is returned.
                Log.e("PushSdkUtils", "error occurs!");
                ex.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }
                }
                if (process != null) {
                    process.destroy();
                }
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isMiuiPlatForm;
    }

    public static void negotiatePushApp(Context context) {
        // Without PushSdkConfig.init no config exists, so negotiation is skipped silently and no
        // channel starts.
        if (PushSdkConfig.getConfig() == null) {
            return;
        }
        int appId = PushSdkConfig.getConfig().getAppId();

        String ak = PushSdkConfig.getConfig().getSecretKey();
        String deviceId = PushSdkConfig.getConfig().getDeviceId();
        String appVer = PushSdkConfig.getConfig().getVersion();
        // The locally detected code, e.g. PUSH_APP_HW "5", becomes the fallback when the server
        // cannot be reached or answers without push_app.
        String defaultPushApp = getPushAppCodeAlias(PushSdkConfig.getContext());
        startNegotiation(context, String.valueOf(appId), ak, deviceId, defaultPushApp, appVer,
                new LogConfig() {
                    @Override
                    public void configure(Context context, String pushApp, boolean dualChannel) {
                        Log.i("PushTaskManager", " negotiatePushApp successfully , s: " + pushApp + " , dualChannel: " + dualChannel);
                        //记录是否双通道
                        PushSdkConfig.setDualChannel(dualChannel ? 1 : 0);
                        PushTaskManager.getInstance().startPushChannels(context, pushApp, dualChannel);
                    }
                });
    }

    public static boolean isHuaweiPush(Context context) {
        // Both thresholds must hold. getEmuiVersion gives -1 on failure and getHmsVersion gives 0
        // for an absent package, so either failure yields false.
        return getEmuiVersion() >= 5.1f && getHmsVersion(context, PushTaskManager.HMS_SERVICE) >= 3.0f;
    }

    public static boolean isOppoPush(Context context) {
        return com.heytap.mcssdk.a.d(context);
    }

    public static boolean isVivoPush(Context context) {
        return com.vivo.push.d.a(context).c();
    }

    /**
     * The parameter order differs from NegotiateTask's constructor (deviceId, appVersion, secret,
     * defaultPushApp), where ak becomes secret.
     */
    public static void startNegotiation(Context context, String appId, String ak, String deviceId, String defaultPushApp, String appVer, LogConfig logConfig) {
        new Thread(new NegotiateTask(context, appId, deviceId, appVer, ak, defaultPushApp, logConfig)).start();
    }

    public static float getHmsVersion(Context context, String packageName) {
        float hmsVersion = 0.0f;
        String v = getPackageVersionName(context, packageName);
        Log.i("PushSdkUtils", "get HMS version is:" + String.valueOf(v));
        if (!TextUtils.isEmpty(v)) {
            v = v.replaceAll("[^.\\d]", "");
            Log.i("PushSdkUtils", "v is: " + v);
            if (v != null && v.length() > 0) {
                String[] vers = v.split("\\.");
                if (vers == null || vers.length <= 0) {
                    hmsVersion = 0.0f;
                } else if (vers.length == 1) {
                    hmsVersion = Float.parseFloat(vers[0]);
                } else {
                    hmsVersion = Float.parseFloat(vers[0] + "." + vers[1]);
                }
            }
        }
        Log.i("PushSdkUtils", "get hmsVersion result is :" + hmsVersion);
        return hmsVersion;
    }

    public static int parsePushApp(String responseText, String defaultPushApp) {
        try {
            // data is read with optString, so it may be a nested object or a JSON-encoded string,
            // but push_app inside must be an int. Any failure returns defaultPushApp parsed as
            // int, or 1 when it is null.
            return new JSONObject(new JSONObject(responseText).optString("data")).getInt("push_app");
        } catch (Exception e) {
            e.printStackTrace();
            return Integer.parseInt((defaultPushApp == null ? "1" : defaultPushApp));
        }
    }
    public static boolean parseDualChannel(String responseText) {
        try {
            // A missing key, a non-boolean value or an unparsable body gives false, meaning single
            // channel.
            return new JSONObject(new JSONObject(responseText).optString("data")).getBoolean(PushTaskManager.DUAL_CHANNEL);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static float getEmuiVersion() {
        // -1 marks failure; it stays when the reflective read throws or the value is empty.
        float version = -1.0f;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getMethod = cls.getDeclaredMethod(PushTaskManager.M_GET, new Class[]{String.class});
            // Method.invoke ignores its receiver for the static SystemProperties.get, which is
            // looked up by the name in M_GET and called with emui_version_property.
            String v = (String) getMethod.invoke(cls, new Object[]{PushTaskManager.emui_version_property});
            Log.i("PushSdkUtils", "get EMUI version is:" + String.valueOf(v));
            if (!TextUtils.isEmpty(v)) {
                // A value holding "EmotionUI" but no digits ends as 0. With digits, e.g.
                // "EmotionUI_5.1", the stripping below gives "5.1" and 5.1f, which passes
                // isHuaweiPush's 5.1 check.
                if (v.contains("EmotionUI")) {
                    version = 0.0f;
                }
                v = v.replaceAll("[^.\\d]", "");
                if (v != null && v.length() > 0) {
                    String[] vers = v.split("\\.");
                    if (vers != null && vers.length > 0) {
                        if (vers.length == 1) {
                            version = Float.parseFloat(vers[0]);
                        } else {
                            version = Float.parseFloat(vers[0] + "." + vers[1]);
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            Log.e("PushSdkUtils", " getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e) {
            Log.e("PushSdkUtils", " getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e) {
            Log.e("PushSdkUtils", " getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e) {
            Log.e("PushSdkUtils", " getEmuiVersion wrong, NullPointerException");
        } catch (NumberFormatException e) {
            Log.e("PushSdkUtils", " getEmuiVersion wrong, NumberFormatException");
        } catch (Exception e) {
            Log.e("PushSdkUtils", " getEmuiVersion wrong");
        }
        return version;
    }

    public static String getPackageVersionName(Context context, String packageName) {
        // Returns "" when the package is not installed or the package manager throws; an installed
        // versionName is returned as is, even when null.
        String raw = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info != null) {
                return info.versionName;
            }
            return raw;
        } catch (PackageManager.NameNotFoundException e) {
            return raw;
        } catch (RuntimeException e) {
            return raw;
        }
    }
}
