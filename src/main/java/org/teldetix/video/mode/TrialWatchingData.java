/*
 * Holds one trial-viewing record: its type, taken from the four constants below, its start and end
 * points, and an optional JSON tip. The constructor reads a tip type and a content type from that
 * tip's "data" object.
 */
package org.teldetix.video.mode;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试看的时间和试看的类型
 */
public final class TrialWatchingData implements Serializable {


    /**
     * 表明是试看几分钟
     */
    public static final int TYPE_TRY_SEE_FEW_MINUTES = 1;

    /**
     * 试看整个视频的类型
     */

    public static final int TYPE_TRY_SEE_ALL_VIDEO = 2;
    /**
     * 杜比试看
     */
    public static final int TYPE_TRY_SEE_DOBLY = 3;
    /**
     * 直播试看
     */
    public static final int TYPE_TRY_SEE_LIVE = 4;


    /**
     * 试看的四种类型
     */
    public int trysee_type;
    /**
     * 试看开始播放的时间点
     */
    public int trysee_startime;
    /**
     * 试看结束的时间点
     */
    public int trysee_endtime;
    /**
     * 可能的 提示语
     */
    public String trysee_json;

    /**
     * 获取提示语的类型
     */
    private int tip_type;

    /**
     * 提示语中的内容类型
     */
    private int vip_content_type;

    private static final long serialVersionUID = -4888810660834594641L;


    public TrialWatchingData(int type, int startTime, int endTime, String json) {
        super();
        this.trysee_type = type;
        this.trysee_startime = startTime;
        this.trysee_endtime = endTime;
        this.trysee_json = json;
        // Parsing in the constructor makes both getters valid at once. An empty json string leaves
        // both values at 0.
        parseTipType(trysee_json);
    }

    /**
     * 解析试看时的 文案
     *
     * @param json
     */
    private void parseTipType(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // getJSONObject throws when "data" is absent or not an object, and malformed JSON
            // throws as well. Both cases are caught below, leaving the tip fields at 0.
            JSONObject data_obj = object.getJSONObject("data");
            if (data_obj != null) {
                // optInt yields 0 when a key is missing or not numeric.
                tip_type = data_obj.optInt("tip_type");
                vip_content_type = data_obj.optInt("content_type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getTipContentType() {
        return vip_content_type;
    }

    public int getTipType() {
        return tip_type;
    }


}
