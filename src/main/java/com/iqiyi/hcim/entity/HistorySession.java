/*
 * Parses one conversation's history from JSON: counters and ids, plus a list of messages and a
 * list of commands, each built by the HistoryMessage and HistoryCommand list parsers. The protocol
 * and receiver passed to fill flow down to the messages, while commands always get the fixed
 * protocol "qim". A list stays null when its key is absent, and addHistoryMessage creates the
 * message list on first use.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HistorySession {
    private String businessType;
    private long groupId;
    private List<HistoryCommand> historyCommandList;
    private List<HistoryMessage> historyMessageList;
    private long maxStoreId;
    private long number;
    private long userId;
    private long viewedId;

    /**
     * Missing or null keys leave the numeric fields at zero and businessType and both lists at
     * null.
     */
    public static HistorySession fill(JSONObject obj, String protocol, String receiver) {
        HistorySession historySession = new HistorySession();

        if (!obj.isNull("num")) {
            historySession.setNumber(obj.optLong("num"));
        }

        if (!obj.isNull("max_store_id")) {
            historySession.setMaxStoreId(obj.optLong("max_store_id"));
        }

        if (!obj.isNull("viewedId")) {
            historySession.setViewedId(obj.optLong("viewedId"));
        }

        if (!obj.isNull("gid")) {
            historySession.setGroupId(obj.optLong("gid"));
        }

        if (!obj.isNull("uid")) {
            historySession.setUserId(obj.optLong("uid"));
        }

        if (!obj.isNull("businessType")) {
            historySession.setBusinessType(obj.optString("businessType"));
        }

        // Messages are parsed with the caller's protocol and receiver, which OfflineMessage
        // supplies from its own top-level fields.
        if (!obj.isNull("message")) {
            JSONArray list = obj.optJSONArray("message");
            historySession.setHistoryMessageList(HistoryMessage.fillList(list, protocol, receiver));
        }

        // Unlike messages, commands ignore the protocol argument and are parsed as "qim"; receiver
        // is still passed through.
        if (!obj.isNull("command")) {
            JSONArray list = obj.optJSONArray("command");
            historySession.setHistoryCommandList(HistoryCommand.fillList(list, "qim", receiver));
        }

        return historySession;
    }

    /**
     * Returns null for a null or empty array; each element is parsed with the same protocol and
     * receiver, in array order.
     */
    public static List<HistorySession> fillList(JSONArray jsonArray, String protocol, String receiver) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }

        List<HistorySession> distributeInfoList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            distributeInfoList.add(HistorySession.fill(jsonArray.optJSONObject(i), protocol, receiver));
        }

        return distributeInfoList;
    }

    /**
     * Creates the list lazily, so a session filled without a "message" key can still take
     * messages. It appends to whatever list is currently held, including one set through
     * setHistoryMessageList.
     */
    public HistorySession addHistoryMessage(HistoryMessage historyMessage) {
        if (historyMessageList == null) {
            historyMessageList = new ArrayList<>();
        }
        historyMessageList.add(historyMessage);
        return this;
    }

    public String getBusinessType() {
        return businessType;
    }

    public long getGroupId() {
        return groupId;
    }

    public List<HistoryCommand> getHistoryCommandList() {
        return historyCommandList;
    }

    public List<HistoryMessage> getHistoryMessageList() {
        return historyMessageList;
    }

    public long getMaxStoreId() {
        return maxStoreId;
    }

    public long getNumber() {
        return number;
    }

    public long getUserId() {
        return userId;
    }

    public long getViewedId() {
        return viewedId;
    }

    public HistorySession setBusinessType(String businessType) {
        this.businessType = businessType;
        return this;
    }

    public HistorySession setGroupId(long groupId) {
        this.groupId = groupId;
        return this;
    }

    public HistorySession setHistoryCommandList(List<HistoryCommand> historyCommandList) {
        this.historyCommandList = historyCommandList;
        return this;
    }

    public HistorySession setHistoryMessageList(List<HistoryMessage> historyMessageList) {
        this.historyMessageList = historyMessageList;
        return this;
    }

    public HistorySession setMaxStoreId(long maxStoreId) {
        this.maxStoreId = maxStoreId;
        return this;
    }

    public HistorySession setNumber(long number) {
        this.number = number;
        return this;
    }

    public HistorySession setUserId(long userId) {
        this.userId = userId;
        return this;
    }

    public HistorySession setViewedId(long viewedId) {
        this.viewedId = viewedId;
        return this;
    }
}
