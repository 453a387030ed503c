/*
 * Turns history message records from JSON into flat entries that carry ids, timing, status and
 * counters alongside the message body. The protocol decides how the body is kept: "qim" content is
 * decoded with CloudProtoMessageParser and the given key into baseMessage, while any other
 * protocol stores the raw string in content. fillList applies fill to each array element, and its
 * two-argument form passes "xmpp", which leaves bodies raw. The protocol passed in is used only
 * for that choice and is not stored on the entry.
 */
package com.iqiyi.hcim.entity;

import com.iqiyi.hcim.connector.CloudProtoMessageParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistoryMessage {
    private static final String PROTOCOL_QIM = "qim";
    private long userId;
    private String type;
    private String content;
    private long date;
    private long storeId;
    private long status;
    private String messageId;
    private long total;// 漫游息数量
    private long sendTotal;// 发件总量
    private long readTotal;// 收件总量
    private BaseMessage baseMessage;

    private String protocol;

    /**
     * isNull is true both for a missing key and for a JSON null, so those keys leave strings null
     * and numbers 0. Numeric fields use optLong, which also yields 0 for a value that cannot be
     * read as a number.
     */
    public static HistoryMessage fill(JSONObject json, String protocol, String aesKey) {
        HistoryMessage message = new HistoryMessage();
        if (!json.isNull("content")) {
            String content = json.optString("content");
            // For "qim", content stays null even when parsing yields null, so callers read
            // getBaseMessage for that protocol and getContent otherwise.
            if (PROTOCOL_QIM.equals(protocol)) {
                message.setBaseMessage(CloudProtoMessageParser.parse(content, aesKey));
            } else {
                message.setContent(content);
            }
        }
        if (!json.isNull("uid")) {
            message.setUserId(json.optLong("uid"));
        }
        if (!json.isNull("type")) {
            message.setType(json.optString("type"));
        }
        if (!json.isNull("date")) {
            message.setDate(json.optLong("date"));
        }
        if (!json.isNull("storeId")) {
            message.setStoreId(json.optLong("storeId"));
        }
        if (!json.isNull("status")) {
            message.setStatus(json.optLong("status"));
        }
        if (!json.isNull("messageId")) {
            message.setMessageId(json.optString("messageId"));
        }
        if (!json.isNull("total")) {
            message.setTotal(json.optLong("total"));
        }
        if (!json.isNull("sendTotal")) {
            message.setSendTotal(json.optLong("sendTotal"));
        }
        if (!json.isNull("readTotal")) {
            message.setReadTotal(json.optLong("readTotal"));
        }
        return message;
    }

    /**
     * Passes "xmpp" as the protocol, so fill keeps every body raw and aesKey has no effect.
     */
    public static List<HistoryMessage> fillList(JSONArray jsonArray, String aesKey) {
        return fillList(jsonArray, "xmpp", aesKey);
    }

    /**
     * Returns null for a null array and an empty list for an empty one; results keep the array
     * order.
     */
    public static List<HistoryMessage> fillList(JSONArray jsonArray, String protocol, String aesKey) {
        if (jsonArray == null) {
            return null;
        }
        List<HistoryMessage> messages = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); ++i) {
            messages.add(fill(jsonArray.optJSONObject(i), protocol, aesKey));
        }
        return messages;
    }

    public BaseMessage getBaseMessage() {
        return baseMessage;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public String getMessageId() {
        return messageId;
    }

    /**
     * Stays null after fill, because fill never sets it; only setProtocol assigns it.
     */
    public String getProtocol() {
        return protocol;
    }

    public long getReadTotal() {
        return readTotal;
    }

    public long getSendTotal() {
        return sendTotal;
    }

    public long getStatus() {
        return status;
    }

    public long getStoreId() {
        return storeId;
    }

    public long getTotal() {
        return total;
    }

    @Deprecated
    public String getType() {
        return type;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Unlike most setters here, this one and setProtocol return void, so they cannot be chained.
     */
    public void setBaseMessage(BaseMessage baseMessage) {
        this.baseMessage = baseMessage;
    }

    public HistoryMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public HistoryMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public HistoryMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public HistoryMessage setReadTotal(long readTotal) {
        this.readTotal = readTotal;
        return this;
    }

    public HistoryMessage setSendTotal(long sendTotal) {
        this.sendTotal = sendTotal;
        return this;
    }

    public HistoryMessage setStatus(long status) {
        this.status = status;
        return this;
    }

    public HistoryMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public HistoryMessage setTotal(long total) {
        this.total = total;
        return this;
    }

    public HistoryMessage setType(String type) {
        this.type = type;
        return this;
    }

    public HistoryMessage setUserId(long userId) {
        this.userId = userId;
        return this;
    }
}
