/*
 * Parses the native preload manager's JSON status array into tvid and start time pairs, which
 * PreloadManager uses to find a queued program and to align start times before deleting it.
 */
package org.teldetix.video.feedprecache;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 预加载节目的状态
 */
public class ProgramStatus {
    /**
     * Read directly by PreloadManager; a missing key parses to an empty string.
     */
    String tvid;

    /**
     * Start time the native queue holds for the program; 0 when the key is absent.
     */
    long startTime;

    public static List<ProgramStatus> parseList(String json) {
        // Null or empty input returns null rather than an empty list, so callers check for both.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<ProgramStatus> list = new ArrayList<ProgramStatus>();
        try {
            // Malformed JSON is logged and yields an empty list; array items that are not objects
            // are skipped.
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        ProgramStatus status = new ProgramStatus();
                        status.tvid = item.optString("tvid");
                        item.optInt("status");
                        item.optLong("buffer_timespan");
                        item.optString("failed_reason");
                        status.startTime = item.optLong("start_time");
                        list.add(status);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionUtils.printStackTrace(e);
        }
        if (DebugLog.isDebug()) {
            DebugLog.i("PlayerPreloadManager", "query result:",json);
        }
        return list;
    }
}
