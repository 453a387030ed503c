/*
 * Parses one batch of offline data from JSON. The batch has a protocol, a receiver and a date tag,
 * four lists of HistorySession for group and private messages and commands, and a flat list of
 * HistoryMessage stored as revokes. Protocol and receiver are read first and handed to every
 * nested parser, so each nested message is built with the batch's values, and HistorySession
 * parses its own commands with its fixed protocol. Each list stays null when its key is missing or
 * null.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OfflineMessage {

    /**
     * Kept as the raw string; nothing here parses it.
     */
    private String dateTag;
    private List<HistorySession> groupCommands;
    private List<HistorySession> groupSessions;
    private List<HistoryMessage> historyRevokes;
    private List<HistorySession> privateCommands;
    private List<HistorySession> privateSessions;
    private String protocol;
    private String receiver;

    /**
     * Order matters: protocol and receiver must be set before the list keys are parsed, because
     * the list parsers read them back through the getters, and moving them down would pass null.
     */
    public static OfflineMessage fill(JSONObject obj) {
        OfflineMessage offlineMessage = new OfflineMessage();

        if (!obj.isNull("protocol")) {
            offlineMessage.setProtocol(obj.optString("protocol"));
        }

        if (!obj.isNull("dateTag")) {
            offlineMessage.setDateTag(obj.optString("dateTag"));
        }

        if (!obj.isNull("receiver")) {
            offlineMessage.setReceiver(obj.optString("receiver"));
        }

        if (!obj.isNull("groupMessages")) {
            JSONArray list = obj.optJSONArray("groupMessages");
            offlineMessage.setGroupSessions(HistorySession.fillList(list, offlineMessage.getProtocol(), offlineMessage.getReceiver()));
        }

        if (!obj.isNull("privateMessages")) {
            JSONArray list = obj.optJSONArray("privateMessages");
            offlineMessage.setPrivateSessions(HistorySession.fillList(list, offlineMessage.getProtocol(), offlineMessage.getReceiver()));
        }

        // Command arrays go through HistorySession just like message arrays, so their entries land
        // in each session's message or command list according to the keys each element carries.
        if (!obj.isNull("groupCommands")) {
            JSONArray list = obj.optJSONArray("groupCommands");
            offlineMessage.setGroupCommands(HistorySession.fillList(list, offlineMessage.getProtocol(), offlineMessage.getReceiver()));
        }

        if (!obj.isNull("privateCommands")) {
            JSONArray list = obj.optJSONArray("privateCommands");
            offlineMessage.setPrivateCommands(HistorySession.fillList(list, offlineMessage.getProtocol(), offlineMessage.getReceiver()));
        }

        // The "messages" key feeds historyRevokes and is parsed directly as messages, not as
        // sessions.
        if (!obj.isNull("messages")) {
            JSONArray list = obj.optJSONArray("messages");
            offlineMessage.setHistoryRevokes(HistoryMessage.fillList(list, offlineMessage.getProtocol(), offlineMessage.getReceiver()));
        }

        return offlineMessage;
    }

    /**
     * Returns null for a null or empty array; otherwise each element becomes one OfflineMessage,
     * in array order.
     */
    public static List<OfflineMessage> fillList(JSONArray commandArray) {
        if (commandArray == null || commandArray.length() == 0) {
            return null;
        }

        List<OfflineMessage> messageInfoList = new ArrayList<>();
        for (int i = 0; i < commandArray.length(); i++) {
            messageInfoList.add(OfflineMessage.fill(commandArray.optJSONObject(i)));
        }

        return messageInfoList;
    }

    public String getDateTag() {
        return dateTag;
    }

    public List<HistorySession> getGroupCommands() {
        return groupCommands;
    }

    public List<HistorySession> getGroupSessions() {
        return groupSessions;
    }

    public List<HistoryMessage> getHistoryRevokes() {
        return historyRevokes;
    }

    public List<HistorySession> getPrivateCommands() {
        return privateCommands;
    }

    public List<HistorySession> getPrivateSessions() {
        return privateSessions;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getReceiver() {
        return receiver;
    }

    public OfflineMessage setDateTag(String dateTag) {
        this.dateTag = dateTag;
        return this;
    }

    public OfflineMessage setGroupCommands(List<HistorySession> groupCommands) {
        this.groupCommands = groupCommands;
        return this;
    }

    public OfflineMessage setGroupSessions(List<HistorySession> groupSessions) {
        this.groupSessions = groupSessions;
        return this;
    }

    public OfflineMessage setHistoryRevokes(List<HistoryMessage> historyRevokes) {
        this.historyRevokes = historyRevokes;
        return this;
    }

    public OfflineMessage setPrivateCommands(List<HistorySession> privateCommands) {
        this.privateCommands = privateCommands;
        return this;
    }

    public OfflineMessage setPrivateSessions(List<HistorySession> privateSessions) {
        this.privateSessions = privateSessions;
        return this;
    }

    public OfflineMessage setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    public OfflineMessage setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

}
