/*
 * Holds a feedback id and renders it as JSON.
 */
package com.iqiyi.dataloader.beans;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈实体类
 */

public class FeedbackBean {
    public String feedbackId; // 反馈id

    /**
     * Builds {"feedbackId": value}. A null id makes JSONObject.put drop the key, giving {}, and
     * any JSONException is ignored.
     */
    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("feedbackId", feedbackId);
        } catch (JSONException e) {

        }
        return jsonObject.toString();
    }
}
