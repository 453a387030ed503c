/*
 * Static facade over internal fingerprint, privacy and config classes, in which every call turns a
 * thrown Throwable into a fallback value instead of propagating it. Many getters log the failure
 * through FpDebugLog, whereas getHookResult, isLicensed, hasCloudConfig, getOfsValue,
 * getApplicationInfoDebuggable, getRootResult and getMultiResult swallow it silently. The
 * fallbacks are an empty string, zero or false, except isLicensed, which defaults to true, and
 * getEth0Wlan0MacAddress, which defaults to a fixed placeholder address. The cloud-config lookups
 * read the shared DfpConfigHolder.cloudConfig, and getMultiResult creates the shared LikeAction
 * instance on first use.
 */
package com.velreren.security.fingerprint.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.annotation.Keep;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import fingerprint.sdk.internal.core.ParamSigner;
import fingerprint.sdk.internal.core.config.DfpConfigHolder;
import fingerprint.sdk.internal.core.collect.ChatAction;
import fingerprint.sdk.internal.core.collect.AdAction;
import fingerprint.sdk.internal.core.collect.LikeAction;
import fingerprint.sdk.internal.core.root.RootChecker;

import java.net.NetworkInterface;

@Keep
public class SensitiveApi {

    public static String getLocalDfp(Context context) {
        String result = "";
        try {
            result = AdAction.getLocalDfp(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return result;
    }

    public static String getDfp(Context context) {
        String result = "";
        try {
            // Delegates to the FingerPrintManager singleton; any failure, including a null context
            // reaching it, returns an empty string.
            result = FingerPrintManager.getInstance().realGetCache(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return result;
    }

    public static String getRiskAppV2(Context context) {
        String result = "";
        try {
            result = ChatAction.getRiskApps(context);
        } catch (Throwable e) {
            FpDebugLog.log(e.toString());
        }
        return result;
    }

    public static String getHookResult(Context context) {
        String result = "";
        try {
            result = ParamSigner.getHookResult(context);
        } catch (Throwable e) {
        }
        return result;
    }

    public static boolean isLicensed() {
        // Defaults to true, so a failure inside PrivacyApi is reported as licensed.
        boolean licensed = true;
        try {
            licensed = PrivacyApi.isLicensed();
        } catch (Throwable e) {
        }
        return licensed;
    }

    public static boolean hasCloudConfig() {
        boolean hasCloudConfig = false;
        try {
            if (DfpConfigHolder.cloudConfig != null) {
                hasCloudConfig = true;
            }
        } catch (Throwable e) {
        }
        return hasCloudConfig;
    }

    public static String getOfsValue(String key) {
        String value = "";
        try {
            // Each link of the chain is null-checked in turn, so a missing config, a missing map
            // or an absent key all yield an empty string; anything thrown while reading also falls
            // back to an empty string.
            if (DfpConfigHolder.cloudConfig != null &&
                    DfpConfigHolder.cloudConfig.ofsMap != null &&
                    DfpConfigHolder.cloudConfig.ofsMap.get(key) != null) {
                value = DfpConfigHolder.cloudConfig.ofsMap.get(key).value;
            }
        } catch (Throwable e) {
        }
        return value;
    }

    public static boolean getBuildConfigDebug() {
        // Fixed value that does not consult any build configuration.
        return false;
    }

    public static String getJavaSdkVersion(Context context) {
        // Fixed version string; the context argument is not used.
        return "1.8.1";
    }

    public static boolean getApplicationInfoDebuggable(Context context) {
        boolean result = false;
        try {
            // Tests the FLAG_DEBUGGABLE bit of the application flags; a null context ends in the
            // catch and yields false.
            result = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Throwable t) {
        }
        return result;
    }

    public static int getNetworkType(Context context) {
        int networkType = 0;
        try {
            networkType = PrivacyApi.getNetworkType(context);
        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        return networkType;
    }

    public static String getAndroidID(Context context) {
        String androidID = "";
        try {
            androidID = PrivacyApi.getAndroidId(context);
        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        return androidID;
    }

    public static String getDeviceId(Context context) {
        String imei = "";
        try {
            imei = PrivacyApi.getDeviceId(context);
        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        return imei;
    }

    public static String getSubscriberId(Context context) {
        String imsi = "";
        try {
            imsi = PrivacyApi.getSubscriberId(context);
        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        return imsi;
    }

    public static String getSimSerialNumber(Context context) {
        String iccid = "";
        try {
            iccid = PrivacyApi.getSimSerialNumber(context);
        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        return iccid;
    }

    public static String getEth0Wlan0MacAddress(Context context) {
        // Placeholder returned when neither interface reports an address or when the lookup
        // throws.
        String mac = "02:00:00:00:00:00";
        try {
            // wlan0 is preferred over eth0, and eth0 is asked only when wlan0 gives null or empty;
            // a found address gets a trailing newline, which the placeholder never has.
            String wlan0Mac = PrivacyApi.getHardwareAddress(context, "wlan0");
            if (wlan0Mac != null && !wlan0Mac.isEmpty()) {
                mac = wlan0Mac + '\n';
            } else {
                String eth0Mac = PrivacyApi.getHardwareAddress(context, "eth0");
                if (eth0Mac != null && !eth0Mac.isEmpty()) {
                    mac = eth0Mac + '\n';
                } else {
                    mac = "02:00:00:00:00:00";
                }
            }

        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        // Lowercased in every case, including the placeholder.
        return mac.toLowerCase();
    }

    public static String getHardwareAddress(Context context, NetworkInterface networkInterface) {
        String hardwareAddress = "";
        try {
            // Only the interface name is passed on; a null networkInterface throws inside the try,
            // is logged, and yields an empty string.
            hardwareAddress = PrivacyApi.getHardwareAddress(context, networkInterface.getName());
        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        return hardwareAddress;
    }

    public static String getMacAddress(Context context) {
        String mac = "";
        try {
            mac = PrivacyApi.getMacAddress(context);
        } catch (Throwable t) {
            FpDebugLog.log(t.toString());
        }
        return mac;
    }

    public static String getRootResult(Context context) {
        String rootResult = "";
        try {
            rootResult = RootChecker.getRootResult(context);
        } catch (Throwable t) {
        }
        return rootResult;
    }

    public static String getMultiResult(Context context) {
        String multiResult = "";
        try {
            // Checks again inside the LikeAction class lock so two threads arriving together on
            // first use do not both construct an instance.
            if (LikeAction.instance == null) {
                synchronized (LikeAction.class) {
                    if (LikeAction.instance == null) {
                        LikeAction.instance = new LikeAction();
                    }
                }
            }
            multiResult = LikeAction.instance.getMultiResult(context);
        } catch (Throwable t) {
        }
        return multiResult;
    }
}
