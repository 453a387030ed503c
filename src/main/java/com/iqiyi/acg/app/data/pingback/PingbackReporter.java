/*
 * Measures elapsed time with System.nanoTime, either since launch or since the app went to the
 * background. It sends the result in milliseconds as tm3 in a custom Pingback2 event, together
 * with app, device, network and user fields. A pending launch measurement takes priority over a
 * background one. Each measurement is cleared after it is sent, so it is reported once.
 */
package com.iqiyi.acg.app.data.pingback;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.iqiyi.acg.runtime.tracking.AppState;
import com.iqiyi.acg.runtime.baseutils.AppConfig;
import com.iqiyi.acg.runtime.baseutils.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.PqdStore;
import com.iqiyi.acg.runtime.pingback.Pingback2;
import com.iqiyi.acg.runtime.userinfo.AppInfo;
import com.iqiyi.acg.runtime.userinfo.UserInfoHelper;
import com.velreren.qyhotfix.QYTinkerManager;

import java.util.HashMap;
import java.util.Map;

public class PingbackReporter {
    /**
     * Zero means no pending launch measurement.
     */
    private static long launchNanos;
    /**
     * -1 marks foreground, 0 means nothing pending, and any other value is a background start; it
     * starts at 0, so markBackgroundStart records only after markForeground has run.
     */
    private static long backgroundNanos;

    public static void markLaunchStart() {
        launchNanos = System.nanoTime();
        Pingback2.pingbackSeed = System.currentTimeMillis();
    }

    public static void markBackgroundStart() {
        // Keeps the first background start after returning to foreground; later calls leave it
        // unchanged.
        if (backgroundNanos == -1) {
            backgroundNanos = System.nanoTime();
        }
    }

    public static void markForeground() {
        backgroundNanos = -1;
    }

    public static void reportLaunchDuration(Context context) {
        if (launchNanos != 0) {
            // Nanoseconds to milliseconds, e.g. 1,500,000,000 ns / 1,000,000 = 1500; the field is
            // then reset so the next call falls through to the background branch.
            sendPingback(String.valueOf((System.nanoTime() - launchNanos) / 1000000));
            launchNanos = 0;
        } else if (backgroundNanos != 0 && backgroundNanos != -1) {
            // Skips both the foreground marker -1 and the already-reported 0.
            sendPingback(String.valueOf((System.nanoTime() - backgroundNanos) / 1000000));
            backgroundNanos = 0;
        }
    }

    public static void logPage(String c1) {

    }

    public static void logExtras(Map<String, String> extrasMap) {

    }

    public static void logImageRequest(long size, String type, Uri imageUri, ImageRequest.CacheChoice cacheChoice, Object caller) {

    }

    public static void logEvent(long pageEnterTime, String pageName) {

    }

    public static void sendPingback(String p2, String t, String c1, String c2, String c3, String pg, String extra, String extra2) {
        sendPingbackExtended(p2,t,c1,c2,c3,pg,extra,extra2,null);
    }

    public static void sendPingbackExtended(String value1, String value2,
                                            String value3, String value4, String value5,
                                            String value6, String value7, String extra,
                                            String playingPlay){

    }

    public static void sendPingback(String tm3){
        Map<String, String> extras = new HashMap<>();
        extras.put("pf", AppInfo.getPf());
        extras.put("p", AppInfo.getP());
        extras.put("p1", AppInfo.getP1());
        String pqd = PqdStore.getPqd(AppState.context);
        // Maps a null or empty pqd to an empty string.
        extras.put("u", TextUtils.isEmpty(pqd) ? "" : pqd);
        extras.put("pu", UserInfoHelper.getUserId() + "");
        extras.put("v", AppInfo.getVersion());
        extras.put("os", android.os.Build.VERSION.RELEASE);
        extras.put("net", NetUtils.getNetworkType(AppState.context));
        extras.put("mkey", AppConfig.getExportKey());
        extras.put("brand", android.os.Build.BRAND); // 手机品牌
        extras.put("ua", android.os.Build.MODEL); // 手机型号
        extras.put("t", "50318_1");
        extras.put("crpo", "0");
        extras.put("pchv", QYTinkerManager.getLoadedPatchVersion());
        extras.put("tm3", tm3);
        extras.put("iqid", AppInfo.getIqid(AppState.context));
        extras.put("biqid", AppInfo.getBiqid(AppState.context));

        // Ensures every key has a non-null value before the map is handed to the builder.
        fillEmptyValues(extras);

        Pingback2.PingbackBuilder pingbackBuilder = Pingback2.create().builder();
        pingbackBuilder.addParams(extras);
        pingbackBuilder.sendCustom();
    }

    private static void fillEmptyValues(Map<String, String> params) {
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        // Replacing the value of an existing key is not a structural change to the HashMap, so
        // iterating keySet while calling put does not throw.
        for (String s : params.keySet()) {
            if (params.get(s) == null) {
                params.put(s, "");
            }
        }
    }

}
