/*
 * Reports React Native startup and bundle-download outcomes as GET requests to a QoS endpoint, and
 * forwards trace enter and leave calls to QYApmAdapter. Each public post method funnels into
 * postQosInfo with action type "1" for startup or "2" for download, and postQosInfo adds device,
 * app and network fields.
 */
package com.velreren.qyreact.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.app.PackageUtils;
import com.velreren.baselib.utils.device.DeviceUtil2;
import com.velreren.qyreact.baseline.services.DeviceInfoService;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.modules.NetWorkHelper;
import com.velreren.video.QYApmAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

import org.velreren.net.Request;

public class QYReactPerfMonitor {

    /**
     * Host for the http URL that postQosInfo builds with HttpUrl.Builder.
     */
    private static final String RELEASE_URL = "msg.example";
    private static final String ACTION_TYPE_STARTUP = "1";
    private static final String ACTION_TYPE_DOWNLOAD = "2";
    private static final String BUNDLE_VERSION = "bundle_version";

    private QYReactPerfMonitor() {
    }

    public static void endTrace(String eventName) {
        QYApmAdapter.traceLeave(eventName);
    }


    private static void postBundleDownloadInfo(Context context, String bizId, boolean suc, int rcode, String extra) {
        postQosInfo(context, bizId, suc, rcode, extra, ACTION_TYPE_DOWNLOAD);
    }

    public static void postDownloadFail(Context context, String bizId, String bundleVersion, int rcode) {
        postBundleDownloadInfo(context, bizId, false, rcode, bundleVersion);
    }

    public static void postDownloadSuccess(Context context, String bizId, String bundleVersion) {
        postBundleDownloadInfo(context, bizId, true, 0, bundleVersion);
    }

    /**
     * The report is dropped when the context is null or the bridge has no platform id. rcode goes
     * into "reason" and the extra argument into "bundle_version", while the "extra" field is
     * always sent empty.
     */
    private static void postQosInfo(Context context, String bizId, boolean suc, int rcode, String extra, String actionType) {
        String appPlatId = SimpleService.getBridge().qosPlatform();
        if (context == null || TextUtils.isEmpty(appPlatId)) {
            return;
        }
        String url = new HttpUrl.Builder().scheme("http").host(RELEASE_URL).addPathSegments("v5/mbd/qos_rn").build().toString();
        Map<String, Object> map = new HashMap<>();
        map.put("p1", appPlatId);
        String qiyiId = DeviceInfoService.getQiyiId(context);
        map.put("u", qiyiId);
        map.put("mkey", DeviceInfoService.getChannel());
        String version = PackageUtils.getVersionName(context);
        map.put("v", version);
        map.put("os", DeviceUtil2.getAndroidVersion());
        try {
            // Brand and model are URL-encoded as UTF-8; if encoding fails, the error is only
            // logged and both fields are left out.
            String brand = URLEncoder.encode(Build.BRAND, "UTF-8");
            map.put("brand", brand);
            String model = URLEncoder.encode(Build.MODEL, "UTF-8");
            map.put("ua_model", model);
        } catch (UnsupportedEncodingException ex) {
            QYReactLog.e("postQosInfo error", ex);
        }
        String networkCode = NetworkUtils2.getNetworkCode(context);
        map.put("net_work", networkCode);
        map.put("suc", String.valueOf(suc));
        map.put("biz_id", bizId);
        map.put("reason", String.valueOf(rcode));
        map.put("extra", "");
        map.put("action_type", actionType);
        map.put(BUNDLE_VERSION, extra);
        NetWorkHelper.request(url, map, null, null, Request.Method.GET);
    }

    /**
     * Packs the four flags into a four-bit code with one bit per false flag, hadLib highest.
     * Example: only hadBundle false gives 0b0100 = 4. All true gives 0 and nothing is sent, so any
     * report sent here always has suc false.
     */
    public static void postStartUpFail(Context context, String bizId, boolean hadLib, boolean hadBundle, boolean hadBundleJsOk, boolean bundlePathOk) {
        int error = 0;
        error = error | getInt(hadLib);
        error = error << 1 | getInt(hadBundle);
        error = error << 1 | getInt(hadBundleJsOk);
        error = error << 1 | getInt(bundlePathOk);
        if (error != 0) {
            postStartUpInfo(context, bizId, hadLib && hadBundle && hadBundleJsOk && bundlePathOk, error, "");
        }
    }

    private static void postStartUpInfo(Context context, String bizId, boolean suc, int rcode, String extra) {
        postQosInfo(context, bizId, suc, rcode, extra, ACTION_TYPE_STARTUP);
    }

    public static void postStartUpSuccess(Context context, String bizId, String bundleVersion) {
        postStartUpInfo(context, bizId, true, 0, bundleVersion);
    }

    /**
     * The monitor argument is not stored.
     */
    public static void setMonitor(IQYReactMonitor monitor) {
    }

    public static void startTrace(String eventName) {
        QYApmAdapter.traceEnter(eventName);
    }


    /**
     * Maps false to 1 so that each failed check sets its bit.
     */
    private static int getInt(boolean b) {
        return b ? 0 : 1;
    }
}
