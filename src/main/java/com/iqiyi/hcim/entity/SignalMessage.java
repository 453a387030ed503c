/*
 * A mutable holder with BaseSignal's fields minus the device list and the callback flag. Each
 * setter returns the same instance, so it can be filled in one chain, and nothing is checked or
 * converted on the way in.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

/**
 * A signal handed to the app (HCReceiver builds it from a BaseSignal meant for this device).
 */
public class SignalMessage implements Serializable {
    private String bid;
    private String content;
    private long createTime;
    private String domain;
    private String messageId;
    /**
     * The value is kept exactly as set, with no unit or expiry applied here.
     */
    private long ttl;
    /**
     * This holds the id of the user the signal came from, as a plain string.
     */
    private String user;

    public String getBid() {
        return bid;
    }

    public SignalMessage setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public String getContent() {
        return content;
    }

    public SignalMessage setContent(String content) {
        this.content = content;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public SignalMessage setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public SignalMessage setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public SignalMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public long getTtl() {
        return ttl;
    }

    public SignalMessage setTtl(long ttl) {
        this.ttl = ttl;
        return this;
    }

    public String getUser() {
        return user;
    }

    public SignalMessage setUser(String user) {
        this.user = user;
        return this;
    }

    @Override
    public String toString() {
        // toString lists the fields in declaration order, for example "SignalMessage{bid=..., ...,
        // user=...}", printing "null" for any unset string.
        return "SignalMessage{" + "bid=" + bid + ", " + "content=" + content + ", " + "createTime=" + createTime + ", " + "domain=" + domain + ", " + "messageId=" + messageId + ", " + "ttl=" + ttl + ", " + "user=" + user + '}';
    }
}
