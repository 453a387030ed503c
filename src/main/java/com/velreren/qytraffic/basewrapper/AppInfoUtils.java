/*
 * Reports facts about the host app and builds the common query string that traffic requests carry.
 * getVersionName asks the PackageManager and keeps a non-empty result in a static cache.
 * isMobileApp and isMainApp compare the running package name against two fixed names.
 * appendCommonParams reads its context from TrafficState and nearly every value from
 * TrafficManager.getConfig(), so the context must be set before it is called; without it the
 * buffer comes back untouched.
 */
package com.velreren.qytraffic.basewrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.velreren.qytraffic.TrafficManager;
import com.velreren.qytraffic.network.NetworkTypeHelper;
import com.velreren.qytraffic.state.TrafficState;

public class AppInfoUtils {
    /**
     * Built by swapping each '|' for '.', so the constant holds an ordinary dotted package name
     * that isMobileApp compares verbatim.
     */
    public static final String MOBILE_PACKAGE = "tv|pps|mobile".replace('|', '.');
    /**
     * Built the same way and compared verbatim in isMainApp.
     */
    public static final String MAIN_PACKAGE = "com|qiyi|video".replace('|', '.');
    /**
     * Process-wide cache for getVersionName; an empty or null value counts as not loaded yet.
     */
    private static String versionName = "";

    /**
     * Returns the cached name when one is present. Otherwise it looks up the current package with
     * flags 0, stores its versionName and returns it. A null context, a null PackageManager or a
     * NameNotFoundException (which is logged) gives an empty string and leaves the cache empty, so
     * the next call tries again.
     */
    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(versionName)) {
            return versionName;
        } else {
            String version = "";
            if (null == context) {
                return version;
            } else {
                PackageManager pm = context.getPackageManager();
                if (null == pm) {
                    return version;
                } else {
                    PackageInfo packageInfo = null;
                    String currentPackage = context.getPackageName();

                    try {
                        packageInfo = pm.getPackageInfo(currentPackage, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        ExceptionUtils2.logThrowable(e);
                    }

                    // This is the only place the cache is filled; if the package reports a null or
                    // empty version name, TextUtils.isEmpty still treats the cache as empty and
                    // the lookup repeats on the next call.
                    if (null != packageInfo) {
                        versionName = packageInfo.versionName;
                        version = versionName;
                    }

                    return version;
                }
            }
        }
    }

    /**
     * Returns false for a null context; otherwise the running package must match MOBILE_PACKAGE
     * exactly, so a suffixed package name returns false.
     */
    public static boolean isMobileApp(Context context) {
        if (null == context) {
            return false;
        } else {
            String currentPackage = context.getPackageName();
            return MOBILE_PACKAGE.equals(currentPackage);
        }
    }

    /**
     * Same exact-match rule as isMobileApp, against MAIN_PACKAGE.
     */
    public static boolean isMainApp(Context context) {
        if (null == context) {
            return false;
        } else {
            String currentPackage = context.getPackageName();
            return MAIN_PACKAGE.equals(currentPackage);
        }
    }

    /**
     * Appends the shared request parameters to buffer in place as key=value pairs and returns the
     * same buffer. Values go through StringBuffer.append, so a null String value is written as the
     * text "null".
     */
    public static StringBuffer appendCommonParams(StringBuffer buffer) {
        Context context = TrafficState.getContext();
        // With no context from TrafficState or with a null buffer, nothing is appended; a null
        // buffer is returned as null.
        if (null != context && null != buffer) {
            // Only the key strings reach the request; the order of the appends below, not the
            // order of these declarations, fixes the query layout.
            String TAG_APP_K = "app_k";
            String TAG_PLATFORM_ID = "platform_id";
            String TAG_DEV_OS = "dev_os";
            String TAG_DEV_UA = "dev_ua";
            String TAG_NET_STS = "net_sts";
            String TAG_QYID = "qyid";
            String TAG_PSP_UID = "psp_uid";
            String TAG_PSP_CKI = "psp_cki";
            String TAG_IMEI = "imei";
            String TAG_AID = "aid";
            String TAG_MAC = "mac";
            String TAG_SECURE_P = "secure_p";
            String TAG_SECURE_V = "secure_v";
            String TAG_CORE = "core";
            String TAG_API_V = "api_v";
            String TAG_DEV_HW = "dev_hw";
            String TAG_NET_IP = "net_ip";
            String TAG_SCRN_STS = "scrn_sts";
            String TAG_SCRN_RES = "scrn_res";
            String TAG_SCRN_DPI = "scrn_dpi";
            String TAG_PSP_VIP = "psp_vip";
            String TAG_PSP_STATUS = "psp_status";
            String TAG_APP_T = "app_t";
            String TAG_REQ_TIMES = "req_times";
            String TAG_REQ_SN = "req_sn";
            String TAG_GPS = "gps";
            String TAG_APP_LM = "app_lm";
            String TAG_APP_GV = "app_gv";
            String TAG_APP_V = "app_v";
            String TAG_LANG = "lang";
            String TAG_UNLOG_SUB = "unlog_sub";
            String TAG_SERVICE_FILTER = "service_filter";
            String TAG_A_QYID = "aqyid";
            String TAG_CUPID_UID = "cupid_uid";
            String TAG_CUPID_V = "cupid_v";
            String TAG_OEM = "oem";
            String TAG_PROFILE = "profile";
            String TAG_COUNTRY = "cust_count";
            String TAG_TRAFFIC_CALLER = "traffic_caller";
            String AND = "&";
            String EQUAL = "=";
            if (!buffer.toString().contains("?")) {
                buffer.append("?");
                buffer.append(TAG_APP_K);
                buffer.append(EQUAL);
                buffer.append(TrafficManager.getConfig().getAppKey());
            } else {
                buffer.append(AND);
                buffer.append(TAG_APP_K);
                buffer.append(EQUAL);
                buffer.append(TrafficManager.getConfig().getAppKey());
            }

            buffer.append(AND);
            buffer.append(TAG_APP_V);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getAppVersion());
            buffer.append(AND);
            buffer.append(TAG_PLATFORM_ID);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getPlatformId());
            buffer.append(AND);
            buffer.append(TAG_DEV_OS);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getDevOs());
            buffer.append(AND);
            buffer.append(TAG_DEV_UA);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getDevUa());
            buffer.append(AND);
            buffer.append(TAG_NET_STS);
            buffer.append(EQUAL);
            // net_sts is the one value taken from NetworkTypeHelper for the current context rather
            // than from the config, and it is evaluated on every call.
            buffer.append(NetworkTypeHelper.getNetworkCode(context));
            buffer.append(AND);
            buffer.append(TAG_QYID);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getQyid());
            buffer.append(AND);
            buffer.append(TAG_PSP_UID);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getPspUid());
            buffer.append(AND);
            buffer.append(TAG_PSP_CKI);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getPspCki());
            buffer.append(AND);
            buffer.append(TAG_IMEI);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getImei());
            buffer.append(AND);
            buffer.append(TAG_AID);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getAid());
            buffer.append(AND);
            buffer.append(TAG_MAC);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getMac());
            buffer.append(AND);
            buffer.append(TAG_SECURE_P);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getSecureP());
            buffer.append(AND);
            buffer.append(TAG_SECURE_V);
            buffer.append(EQUAL);
            // A fixed literal, unlike secure_p above, which comes from the config.
            buffer.append("1");
            buffer.append(AND);
            buffer.append(TAG_CORE);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getCore());
            buffer.append(AND);
            buffer.append(TAG_API_V);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getApiVersion());
            buffer.append(AND);
            buffer.append(TAG_DEV_HW);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getDevHw());
            buffer.append(AND);
            buffer.append(TAG_NET_IP);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getNetIp());
            buffer.append(AND);
            buffer.append(TAG_SCRN_STS);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getScreenStatus());
            buffer.append(AND);
            buffer.append(TAG_SCRN_RES);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getScreenResolution());
            buffer.append(AND);
            buffer.append(TAG_SCRN_DPI);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getScreenDpi());
            buffer.append(AND);
            buffer.append(TAG_PSP_VIP);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getPspVip());
            buffer.append(AND);
            buffer.append(TAG_PSP_STATUS);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getPspStatus());
            buffer.append(AND);
            buffer.append(TAG_APP_T);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getAppT());
            buffer.append(AND);
            buffer.append(TAG_REQ_TIMES);
            buffer.append(EQUAL);
            // req_times is always 1, and req_sn below is the wall-clock time in milliseconds at
            // the moment of appending, so two otherwise identical calls normally differ only in
            // req_sn.
            buffer.append("1");
            buffer.append(AND);
            buffer.append(TAG_REQ_SN);
            buffer.append(EQUAL);
            buffer.append(System.currentTimeMillis());
            buffer.append(AND);
            buffer.append(TAG_GPS);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getGps());
            buffer.append(AND);
            buffer.append(TAG_APP_LM);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getAppLm());
            buffer.append(AND);
            buffer.append(TAG_APP_GV);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getAppGv());
            buffer.append(AND);
            buffer.append(TAG_A_QYID);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getAqyid());
            buffer.append(AND);
            buffer.append(TAG_CUPID_UID);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getCupidUid());
            buffer.append(AND);
            buffer.append(TAG_CUPID_V);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getCupidVersion());
            buffer.append(AND);
            buffer.append(TAG_LANG);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getLang());
            buffer.append(AND);
            buffer.append(TAG_UNLOG_SUB);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getUnlogSub());
            buffer.append(AND);
            buffer.append(TAG_SERVICE_FILTER);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getServiceFilter());
            buffer.append(AND);
            buffer.append(TAG_COUNTRY);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getCustCount());
            buffer.append(AND);
            buffer.append(TAG_PROFILE);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getProfile());
            buffer.append(AND);
            buffer.append(TAG_OEM);
            buffer.append(EQUAL);
            buffer.append(TrafficManager.getConfig().getOem());
            buffer.append(AND);
            buffer.append(TAG_TRAFFIC_CALLER);
            buffer.append(EQUAL);
            // traffic_caller, the last pair, comes from TrafficState's order number instead of the
            // config.
            buffer.append(TrafficState.getOrderNumber());
        }
        return buffer;
    }
}
