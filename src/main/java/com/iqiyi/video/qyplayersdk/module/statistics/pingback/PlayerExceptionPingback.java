/*
 * Sends player exception reports through the common business-error channel. Each report is gated
 * by random sampling and by a configured threshold that also appears in the report message. Start
 * reports branch on whether the movie started, and failed starts use their own sampling rate and
 * pick a sub module from the source type. Error and stall reports use a shared sampling rate
 * counted out of 10000.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.pingback;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.CommonInteractUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class PlayerExceptionPingback {
    // sub module names keyed by from type, or by "fromType-fromSubType"
    private static final Map<String, String> pingbackNameMap;

    static {
        pingbackNameMap = new HashMap<>(20);
        pingbackNameMap.put("1", "PlyStartFailOverTime_focus");
        pingbackNameMap.put("4", "PlyStartFailOverTime_play_search");
        pingbackNameMap.put("5", "PlyStartFailOverTime_play_record");
        pingbackNameMap.put("6", "PlyStartFailOverTime_album");
        pingbackNameMap.put("27", "PlyStartFailOverTime_schema");
        pingbackNameMap.put("71", "PlyStartFailOverTime_offline_to_online");
        pingbackNameMap.put("95", "PlyStartFailOverTime_hot_second");
        pingbackNameMap.put("96", "PlyStartFailOverTime_short");
        pingbackNameMap.put("97", "PlyStartFailOverTime_short");
        pingbackNameMap.put("57-16", "PlyStartFailOverTime_hot");
        pingbackNameMap.put("3-16", "PlyStartFailOverTime_hot");
        pingbackNameMap.put("2-193", "PlyStartFailOverTime_hot_card");
    }

    public static void reportStart(Context context, String buildDebugLog, String fromType, String fromSubType, boolean movieStarted) {
        if (movieStarted) {
            PlayerExceptionPingback.reportStartSucceed(context, buildDebugLog);
        } else {
            PlayerExceptionPingback.reportStartFail(context, buildDebugLog, fromType, fromSubType);
        }
    }

    public static void reportError(Context context, String debugLog) {
        if (!shouldSample(context)) {
            return;
        }
        // The threshold is read again here only for the message, and an unset value drops the
        // report even when sampling passed.
        int threshold = SharedPreferencesFactory.get(context, "PLY_ERROR_THRESHOLD", -1);
        if (threshold == -1) {
            return;
        }
        report(new Throwable("play error time exceed " + threshold), "PlyException", "PlyError", debugLog);
    }

    public static void reportStartSucceed(Context context, String debugLog) {
        if (!shouldSample(context)) {
            return;
        }

        int threshold = SharedPreferencesFactory.get(context, "PLY_START_THRESHOLD", -1);
        if (threshold == -1) {
            return;
        }

        Throwable throwable = new Throwable("play start succeed. time exceed " + threshold);
        report(throwable, "PlyException", "PlyStart", debugLog );
    }

    public static void reportStartFail(Context context, String debugLog, String fromType, String fromSubType) {
        if (!shouldSampleStartFail(context)) {
            return;
        }
        int threshold = SharedPreferencesFactory.get(context, "PLY_START_FAIL_TIME_THRESHOLD", -1);

        // Unlike the other reports, a threshold of 0 is accepted here; only negative values stop
        // it.
        if (threshold < 0) {
            return;
        }

        Throwable throwable = new Throwable("play start failed. time exceed " + threshold);

        String subModule = "PlyStartFailOverTime";
        if (StringUtils.isEmpty(fromType) && StringUtils.isEmpty(fromSubType)) {
            subModule = "PlyStartFailOverTime";
        } else {
            // Looks up the source type alone first, then the combined "type-subtype" key, then
            // falls back to the plain name. Type "57" with subtype "16" misses on "57" and
            // resolves through "57-16" to PlyStartFailOverTime_hot, while "3" with "5" falls back.
            String name = pingbackNameMap.get(fromType);
            if (StringUtils.isEmpty(name)) {
                name = pingbackNameMap.get(fromType + "-" + fromSubType);
                if (StringUtils.isEmpty(name)) {
                    name = "PlyStartFailOverTime";
                }
            }
            subModule = name;
        }
        report(throwable, "PlyException", subModule, debugLog);
    }

    /**
     * Passes with a chance of 1 in the configured rate and logs the drawn seed. A missing or
     * non-positive rate never passes.
     */
    private static boolean shouldSampleStartFail(Context context) {
        int sample = SharedPreferencesFactory.get(context, "PLY_SAMP_START_FAIL_OVER_TIME", -1);
        if (sample <= 0) {
            return false;
        }
        int seed = new Random().nextInt(sample);
        DebugLog.log("PlayerExceptionPingback", "seed:" + seed + " sample:" + sample);
        return seed == 0;
    }

    private static int getExceptSampleRate(Context context) {
        return SharedPreferencesFactory.get(context, "PLY_EXCEPT_SAMP", -1);
    }

    public static void reportCaton(Context context, String debugLog) {
        if (!shouldSample(context)) {
            return;
        }
        int threshold = SharedPreferencesFactory.get(context, "PLY_CATON_THRESHOLD", -1);
        if (threshold == -1) {
            return;
        }
        report(new Throwable("play caton time exceed " + threshold), "PlyException", "PlyCaton", debugLog);
    }

    /**
     * Every report goes through CommonInteractUtils.reportBizError with the fixed "2" argument and
     * is echoed to the debug log.
     */
    public static void report(Throwable throwable, String module, String subModule, String debugLog) {
        CommonInteractUtils.reportBizError(throwable, module, subModule, "2", debugLog);
        DebugLog.log("PlayerExceptionPingback", "PlyException", "throwable:", throwable.getMessage(), " module:", module, " submodule:", subModule, " content:", debugLog);
    }

    /**
     * Draws a seed in 0..9999 and passes when it is at most the stored rate, so rate 100 passes
     * seeds 0 to 100, which is 101 in 10000. Rate -1 disables sampling, and other negative rates
     * never pass.
     */
    private static boolean shouldSample(Context context) {
        int sample = getExceptSampleRate(context);
        if (sample == -1) {
            return false;
        }
        int seed = new Random().nextInt(10000);
        DebugLog.log("PlayerExceptionPingback", "seed:" + seed + " sample:" + sample);
        return seed <= sample;
    }
}
