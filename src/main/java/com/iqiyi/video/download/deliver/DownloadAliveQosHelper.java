/*
 * Sends two kinds of GET pingback to the QoS endpoint: a startup ping, and heartbeats. The startup
 * ping creates a fresh device value and resets the heartbeat counter, and each heartbeat
 * increments that counter. Both build their query through buildQosUrl, allow at most one retry and
 * only log the outcome. The static deviceId and hearbeatCount are shared by all callers, so
 * heartbeats carry the values set by the latest startup ping.
 */
package com.iqiyi.video.download.deliver;

import android.content.Context;

import com.iqiyi.acg.config.ApiConfig;
import com.velreren.baselib.crypto.Md5Utils;

import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.net.Request;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

public class DownloadAliveQosHelper {
    private static final String TAG = "DownloadAliveQosHelper";

    /**
     * Set by sendStartupPingback as the MD5 of the user id joined with the current time, so it
     * changes on every startup. Before the first startup ping it is null, and StringBuilder writes
     * the text null into the URL.
     */
    private static String deviceId;

    /**
     * Reset to 0 at startup and incremented before each heartbeat URL is built, so the first
     * heartbeat after startup reports hcnt=1.
     */
    private static int hearbeatCount;

    /** The QoS pingback endpoint, on the app's configured server (this machine's local one). */
    private static String qosUrl() {
        return ApiConfig.getApiUrl() + "v6/qos";
    }

    public static void sendHeartbeat(Context context) {
        hearbeatCount++;
        String url = buildQosUrl(context, qosUrl(), 1);
        Request<String> request = new Request.Builder<String>().url(url).method(Request.Method.GET)
                .maxRetry(1).build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.i(TAG, "download module send heartbeat pingback success!");
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.e(TAG, "download module send heartbeat pingback failed!");
            }
        });
    }

    public static void sendStartupPingback(Context context) {
        deviceId = Md5Utils.md5(
                QyContext.getQiyiId(context) + String.valueOf(System.currentTimeMillis()));
        hearbeatCount = 0;
        String url = buildQosUrl(context, qosUrl(), 0);
        Request<String> request = new Request.Builder<String>().url(url).method(Request.Method.GET)
                .maxRetry(1).build(String.class);
        request.sendRequest(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.i(TAG, "download module send start up pingback success!");
            }

            @Override
            public void onErrorResponse(HttpException e) {
                DebugLog.e(TAG, "download module send start up pingback failed!");
            }
        });
    }

    /**
     * Maps each known operator type to a short code and UNKNOWN to OVERSEA; any other constant
     * leaves the empty string.
     */
    private static String getOperatorCode(Context context) {
        String ret = "";
        OperatorUtil.OPERATOR operatorType = OperatorUtil.getOperatorType(context);
        switch (operatorType) {
            case China_Mobile:
                ret = "CM";
                break;
            case China_Unicom:
                ret = "CU";
                break;
            case China_Telecom:
                ret = "CT";
                break;
            case UNKNOWN:
                ret = "OVERSEA";
                break;
        }
        return ret;
    }

    /**
     * Appends '?' when the url has no query yet, otherwise '&'; for type 0, qosUrl() with no query
     * gives ...v6/qos?t=11&qt=stp&.... Type 0 is labelled stp and any other type hb, and only type
     * 1 adds hcnt.
     */
    private static String buildQosUrl(Context context, String url, int pingbackType) {
        StringBuilder builder = new StringBuilder(url);
        if (!url.contains("?")) {
            builder.append('?');
        } else {
            builder.append('&');
        }
        long randSeed = System.currentTimeMillis();
        builder.append("t=11");
        builder.append("&qt=");
        builder.append(pingbackType == 0 ? "stp" : "hb");
        builder.append("&u=");
        builder.append(QyContext.getQiyiId(context));
        builder.append("&rn=");
        // rn comes from a Random seeded with the current millisecond and lies in 0 to
        // Integer.MAX_VALUE minus one.
        builder.append(String.valueOf(new Random(randSeed).nextInt(Integer.MAX_VALUE)));
        builder.append("&p1=");
        builder.append("2_22_508");
        builder.append("&v=");
        builder.append(QyContext.getClientVersion(context));
        builder.append("&pgv=");
        builder.append("");
        builder.append("&mod=");
        builder.append(ModeContext.getPingbackMode());
        builder.append("&isptp=");
        builder.append(getOperatorCode(context));
        builder.append("&de=");
        builder.append(deviceId);
        if (pingbackType == 1) {
            builder.append("&hcnt=");
            builder.append(String.valueOf(hearbeatCount));
        }
        return builder.toString();
    }
}
