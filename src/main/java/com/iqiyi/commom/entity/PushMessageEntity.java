/*
 * Parses a push message's JSON into id, category, grade and time, from either raw text or an
 * already parsed JSONObject. Both constructors end in parseFields, and every failure is logged
 * rather than thrown, so construction yields an object that keeps its defaults when the input is
 * empty or unreadable.
 */
package com.iqiyi.commom.entity;

import android.text.TextUtils;

import com.iqiyi.commom.log.ImLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageEntity {

    private String messageId;
    private String category;
    private int grade;
    private long time;

    {
        // The instance initializer runs before either constructor body, so these defaults stand
        // whenever parsing is skipped or fails.
        messageId = "";
        category = "";
        time = 0;
        grade = -1;
    }

    public PushMessageEntity(JSONObject jsonObject) {
        parseFields(jsonObject);
    }

    public String getMessageId() {
        return messageId;
    }

    @Override
    public String toString() {
        return " id = " + messageId + " fc = " + category + " g = " + grade + " t = " + time;
    }


    public PushMessageEntity(String message) {
        parseMessage(message);
    }

    private void parseMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(message);
            parseFields(jsonObject);
        } catch (JSONException e) {
            ImLogger.debugTagged("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        } catch (Exception e) {
            ImLogger.debugTagged("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

    private void parseFields(JSONObject jsonObject) {
        if (jsonObject == null) return;
        try {
            // optString turns any present value into text, while optLong and optInt fall back to 0
            // and -1 when a key is missing or not numeric.
            messageId = jsonObject.optString("id", "");
            category = jsonObject.optString("fc", "");
            time = jsonObject.optLong("t", 0);
            grade = jsonObject.optInt("g", -1);

            ImLogger.debugTagged("PushMessageEntity", "parsePushMessage result = " + toString());
        } catch (Exception e) {
            ImLogger.debugTagged("PushMessageEntity", "parsePushMessage e = " + e);
            e.printStackTrace();
        }
    }

}
