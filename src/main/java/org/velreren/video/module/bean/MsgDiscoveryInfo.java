/*
 * Mutable bean holding one subscription's red-dot message state, the payload IDiscoveryApi's
 * notify methods pass singly or as a list. unreadCount starts at 0, lastMsgId and icon start as
 * empty strings, and accountId, uid and gender start at 0. The setters store null strings and
 * negative numbers without any check.
 */
package org.velreren.video.module.bean;

public class MsgDiscoveryInfo {
    private long accountId;//消息订阅关键id，用于reddot展示
    private int unreadCount = 0;
    private String lastMsgId = "";
    private long uid;
    private String icon = "";
    private int gender;

    public MsgDiscoveryInfo() {
    }

    /**
     * Sets only the key id; every other field keeps its default.
     */
    public MsgDiscoveryInfo(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }

    public int getGender() {
        return gender;
    }

    public String getIcon() {
        return icon;
    }

    public String getLastMsgId() {
        return lastMsgId;
    }

    public long getUid() {
        return uid;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLastMsgId(String lastMsgId) {
        this.lastMsgId = lastMsgId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "accountId: " + accountId + ", unreadCount: " + unreadCount + ", lastMsgId: " + lastMsgId + ", uid:" + uid + ", icon:" + icon + ", gender:" + gender;
    }
}
