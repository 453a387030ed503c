/*
 * Turns an IStatistics object into a Pingback request. Its parameters are built into a map, three
 * control keys (target URL, merge flag and send interval) are taken out of that map and applied to
 * the Pingback, and the remaining entries become the request parameters. fromStatistics chains
 * buildParametersMap and fromMap, and each of them returns null on null input.
 */
package org.velreren.android.analytics;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velreren.baselib.utils.NumberParser;

import java.util.LinkedHashMap;
import java.util.Map;

import org.velreren.android.analytics.statistics.IStatistics;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager;

/**
 * 数据转换类。
 */

public class StatisticsConverter {
    private static final String KEY_MERGE_SEND = "merge_send";
    private static final String KEY_PINGBACK_INTERVAL = "pingback_interval";
    private static final String KEY_PINGBACK_URL = "target_url";

    private StatisticsConverter() {}

    @Nullable
    public static Map<String, String> buildParametersMap(IStatistics statistics) {
        if (statistics != null) {
            Map<String, String> result = statistics.buildParameters();
            statistics.release();
            return result;
        }

        return null;
    }

    @Nullable
    public static Pingback fromMap(Map<String, String> parameters) {
        // fast path
        if (parameters == null || parameters.isEmpty()) return null;

        Pingback pingback;
        String url;

        // check pingback dependency
        Context context = PingbackManager.getApplicationContext();
        if (context == null) {
            // PingbackManager has not been initialized
            if (DebugLog.isDebug()) {
                throw new IllegalArgumentException("PingbackManager has a null context");
            } else {
                return null;
            }
        }

        // The control keys are removed from the caller's own map, so after this call the passed
        // map no longer holds target_url, merge_send or pingback_interval.
        url = parameters.remove(KEY_PINGBACK_URL);
        if (TextUtils.isEmpty(url)) url = null;     // fallback to default

        // In debug builds batching is always disabled and any interval is dropped, so each
        // pingback is sent without delay.
        if (DebugLog.isDebug()) {
            // debug log enabled
            parameters.remove(KEY_MERGE_SEND);
            parameters.remove(KEY_PINGBACK_INTERVAL);
            pingback = Pingback.instantPingback()
                    .initUrl(url)
                    .initParameters(new LinkedHashMap<>(parameters))
                    .disableBatch();
        } else {
            // A missing merge_send gives 0, which disables batching. For example, merge_send "1"
            // with pingback_interval "30" keeps batching and sets a 30-second delay, while an
            // interval of 0 or below leaves the default delay.
            int merge = NumberParser.toInt(parameters.remove(KEY_MERGE_SEND), 0);
            long interval = NumberParser.toLong(parameters.remove(KEY_PINGBACK_INTERVAL), 0L);

            pingback = Pingback.instantPingback()
                    .initUrl(url)
                    .initParameters(new LinkedHashMap<String, String>(parameters));
            if (merge == 0) {
                pingback.disableBatch();
            }

            if (interval > 0) {
                pingback.setDelayTimeSeconds(interval);
            }
        }

        return pingback;
    }

    @Nullable
    public static Pingback fromStatistics(IStatistics statistics) {
        if (statistics == null) return null;

        return fromMap(buildParametersMap(statistics));
    }
}
