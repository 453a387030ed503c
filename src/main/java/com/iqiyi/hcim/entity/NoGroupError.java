/*
 * Error result for a message whose group does not exist, holding the message id and group id
 * parsed from a JSON string.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NoGroupError extends BaseError {
    private String gid;
    private String messageId;

    /**
     * On malformed JSON the error is logged and returned with both fields null, while a missing
     * key gives an empty string through optString. The declared return type is BaseError, so
     * callers need a cast to reach the getters.
     */
    public static BaseError parse(String jsonData) {
        NoGroupError error = new NoGroupError();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            error.setMessageId(jsonObject.optString("messageid"));
            error.setGroupId(jsonObject.optString("gid"));
        } catch (JSONException e) {
            L.e("NoGroupError parse", e);
        }

        return error;
    }

    public String getGroupId() {
        return gid;
    }

    public String getMessageId() {
        return messageId;
    }

    public NoGroupError setGroupId(String gid) {
        this.gid = gid;
        return this;
    }

    public NoGroupError setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    @Override
    public String toString() {
        return "NoGroupError{" +
                "messageId='" + messageId + '\'' +
                ", gid='" + gid + '\'' +
                '}';
    }
}
