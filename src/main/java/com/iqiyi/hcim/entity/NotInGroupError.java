/*
 * Error result for a message sent to a group the user is not in, holding the message id and group
 * id parsed from a JSON string.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.utils.L;

import org.json.JSONException;
import org.json.JSONObject;

public class NotInGroupError extends BaseError {
    private String gid;
    private String messageId;

    /**
     * Bad JSON is logged and yields an error with both fields null, while a missing key yields an
     * empty string. Unlike NoGroupError.parse, the return type is this class, so no cast is
     * needed.
     */
    public static NotInGroupError parse(String jsonData) {
        NotInGroupError error = new NotInGroupError();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            error.setMessageId(jsonObject.optString("messageid"));
            error.setGroupId(jsonObject.optString("gid"));
        } catch (JSONException e) {
            L.e("NotInGroupError parse", e);
        }

        return error;
    }

    public String getGroupId() {
        return gid;
    }

    public String getMessageId() {
        return messageId;
    }

    public NotInGroupError setGroupId(String gid) {
        this.gid = gid;
        return this;
    }

    public NotInGroupError setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    @Override
    public String toString() {
        return "NotInGroupError{" +
                "messageId='" + messageId + '\'' +
                ", gid='" + gid + '\'' +
                '}';
    }
}
