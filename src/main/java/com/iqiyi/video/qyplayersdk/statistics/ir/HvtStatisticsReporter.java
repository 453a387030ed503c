/*
 * Wraps an HVTAgentStatistics instance to start a video, send its start data, and save or send its
 * end data. It also replays end records cached in shared preferences. startVideo gives the agent
 * the video id, a freshly hashed upId and the start time. resendCachedEndData calls startVideo
 * again for every record it replays.
 */
package com.iqiyi.video.qyplayersdk.statistics.ir;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.security.MD5Algorithm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.statistics.HVTAgentStatistics;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

/**
 * HVT统计数据工具类.
 */

public class HvtStatisticsReporter {

    private HVTAgentStatistics statistics;
    private Context context;

    public HvtStatisticsReporter(Context context) {
        this.context = context;
        this.statistics = new HVTAgentStatistics(context);
    }

    /**
     * 失败重传时需要先初始化视频信息.
     * @param vid 视频id
     * @param mStartTime 视频启播时间
     */
    public void startVideo(String vid, long mStartTime) {
        String upId = generateUpId(vid);
        if (statistics != null) {
            statistics.initVideo(vid, upId, mStartTime);
        }
    }

    public void sendStartData(String vid, long mStartTime) {
        if (statistics != null) {
            statistics.sendHvtStartData(vid, mStartTime);
        }
    }

    public void saveEndData(String vid, long currentTime, long realPlayDuration, long totalDuration) {
        if (statistics != null) {
            statistics.saveHvtEndData(vid, currentTime, realPlayDuration, totalDuration);
        }
    }

    public JSONObject generateEndOptions(String vid, long currentTime, long realPlayDuration, long totalDuration) {
        if (statistics != null) {
            return statistics.generateEndOptionsObject(vid, currentTime, realPlayDuration, totalDuration);
        }
        return null;
    }

    /**
     * Reads info.v_id from an end record; a null record, a missing info object or a missing id all
     * give an empty string.
     */
    private String getVideoId(JSONObject jb) {
        String vid = "";
        if (jb == null) {
            return "";
        }
        JSONObject info = jb.optJSONObject("info");
        if (info != null) {
            vid = info.optString("v_id", "");
        }
        return vid;
    }

    public void sendEndData(JSONObject jb) {
        if (statistics != null) {
            statistics.sendHvtEndData(jb);
        }
    }

    /**
     * Removes the cache from preferences before parsing, so these records are not replayed again
     * by a later call, even if parsing fails. Records whose upid is in sUpIdSet are skipped; each
     * other record is started with time 0 and sent. sUpIdSet is cleared afterwards, also after a
     * JSONException.
     */
    public void resendCachedEndData() {
        String jsonArrays = SharedPreferencesFactory.get(context, "qy_media_player_ir_end_data", "", "qy_media_player_sp");
        if (TextUtils.isEmpty(jsonArrays)) {
            return;
        }
        SharedPreferencesFactory.remove(context, "qy_media_player_ir_end_data", "qy_media_player_sp", true);
        try {
            JSONArray jsonArray = new JSONArray(jsonArrays);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                String upid = jsonObject.optString("upid", "");
                if (HVTAgentStatistics.sUpIdSet.contains(upid)) {
                    // 播放器自己发送的不用重发
                } else {
                    startVideo(getVideoId(jsonObject), 0);
                    sendEndData(jsonObject);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HVTAgentStatistics.sUpIdSet.clear();
    }

    /**
     * Hashes the video id, IMEI and current milliseconds joined together, so two starts of the
     * same video in different milliseconds get different upIds.
     */
    private String generateUpId(String vid) {
        return MD5Algorithm.md5(vid + QyContext.getIMEI(context) + System.currentTimeMillis());
    }

}
