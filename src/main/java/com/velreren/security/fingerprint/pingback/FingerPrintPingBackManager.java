/*
 * Sends fingerprint pingback events through an IPingbackManager, with all state held in static
 * fields shared by every caller. initPingBack builds the manager once; if it is still null, send
 * looks it up from PingbackManagerFactory and starts it. Each send-with helper builds a parameter
 * map and passes it to send. send checks the cloud switch and a send limit, adds app and device
 * fields, attaches and clears any queued dimension errors, and emits a "sign_a" event. The helpers
 * catch and log every Throwable, but send itself does not.
 */
package com.velreren.security.fingerprint.pingback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.Keep;

import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.network.CloudConfigBean;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import fingerprint.sdk.core.internal.AppContextHolder;
import fingerprint.sdk.core.internal.pingback.PingbackCallback;
import fingerprint.sdk.core.internal.config.DfpConfigHolder;
import fingerprint.sdk.core.internal.util.MapEncoder;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.pingback.IPingbackManager;
import org.velreren.android.pingback.PingbackInitializer;
import org.velreren.android.pingback.PingbackManager;
import org.velreren.android.pingback.PingbackManagerFactory;
import org.velreren.android.pingback.biz.PingbackMaker;

@Keep
public class FingerPrintPingBackManager {
    /**
     * Maps a dimension code to its reason, so a later reason for the same code replaces the
     * earlier one; send drains it into diy_error_dims.
     */
    public static Map<String, String> dimenErrorMap = new HashMap<>();
    public static IPingbackManager manager;
    public static String pingbackBizKey = "com.velreren.security.fingerprint";
    /**
     * Set only after initAndGet returns, so a failed init is tried again on the next call.
     */
    public static boolean pingbackInit = false;
    /**
     * Counts the send calls that passed both checks; nothing here resets it, so the limit holds
     * for as long as the class stays loaded.
     */
    public static int sentCount = 0;
    public static final String CT = "sign_a";
    public static final String T = "11";

    public static void initPingBack(Context context) {
        if (pingbackInit) {
            return;
        }
        try {
            manager = new PingbackInitializer(context, pingbackBizKey, new PingbackCallback()).initAndGet();
            pingbackInit = true;
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    public static void addDimenError(String dimenCode, String reason) {
        dimenErrorMap.put(dimenCode, reason);
    }

    public static void cleanDimenError() {
        dimenErrorMap = new HashMap<>();
    }

    public static void send(Map<String, String> params) {
        // skip when pingbacks are switched off or the send limit is reached
        CloudConfigBean.ContentBean.DfpConfigBean config = DfpConfigHolder.config;
        // A null config counts as switched on (1), so only an explicit 0 stops sending.
        if ((config == null ? 1 : config.getPb_switch_android()) == 0) {
            return;
        }
        CloudConfigBean.ContentBean.DfpConfigBean limitConfig = DfpConfigHolder.config;
        // With no config the limit is 5, and the count is checked before it is increased: the
        // sixth call sees sentCount 5 >= 5 and returns.
        if (sentCount >= (limitConfig == null ? 5 : limitConfig.getPb_limit_android())) {
            return;
        }
        // Counted before the manager lookup and the send, so a call that fails after this point
        // still uses one slot.
        sentCount++;
        if (manager == null) {
            manager = PingbackManagerFactory.getPingbackManager(pingbackBizKey);
            if (manager != null) {
                manager.start();
            }
        }
        // AppContextHolder.context must already be set; a null context throws on the next lines,
        // and only the helpers catch that.
        Context context = AppContextHolder.context;
        params.put("", T);
        params.put("", "ANDROID");
        params.put("diy_app_name", context.getPackageName());
        params.put("diy_app_version", getVersionName());
        params.put("diy_sdk_version", "1.8.1");
        params.put("", FingerPrintManager.getInstance().realGetCache(context));
        params.put("", System.currentTimeMillis() + "");
        params.put("diy_platform", "ANDROID");
        params.put("", Build.VERSION.RELEASE);
        // Errors are cleared only once they are attached to a send that got past both checks, so
        // errors queued while sending is off wait for a later send.
        if (!dimenErrorMap.isEmpty()) {
            params.put("diy_error_dims", MapEncoder.encode(dimenErrorMap).toString());
            cleanDimenError();
        }
        if (!PingbackManager.isInitialized()) {
            PingbackManager.setDefaultBizKey(pingbackBizKey);
        }
        manager.send(PingbackMaker.evt(CT, params));
    }

    /**
     * Does nothing when no errors are queued; otherwise it calls send so that the queued errors go
     * out as diy_error_dims.
     */
    public static void sendDimenError() {
        try {
            if (dimenErrorMap.isEmpty()) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("", "");
            send(map);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    /**
     * Packs key, value and reason into one MapEncoder-encoded string sent under diy_error.
     */
    public static void sendWithSaveDfpError(String key, String value, String reason) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("", "");

            Map<String, String> errorMap = new HashMap<>();
            errorMap.put("key", key);
            errorMap.put("value", value);
            errorMap.put("reason", reason);
            String errorMapStr = MapEncoder.encode(errorMap).toString();
            map.put("diy_error", errorMapStr);
            send(map);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    public static void sendWithServerLogicError(String reason) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("", "" + reason);
            send(map);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    /**
     * Sends the HTTP status code together with the reason under diy_error.
     */
    public static void sendWithHttpError(int httpCode, String reason) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("", httpCode + "");
            map.put("diy_error", reason);
            send(map);
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
    }

    /**
     * Returns the app's versionName, or an empty string when the lookup fails or the package info
     * is null; a null context is caught here as a Throwable.
     */
    public static String getVersionName() {
        Context context = AppContextHolder.context;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                return packageInfo.versionName;
            }
        } catch (Throwable e) {
            FpDebugLog.log(e.getMessage());
        }
        return "";
    }
}
