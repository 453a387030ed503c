/*
 * A mutable holder whose setters each return the same instance, so MessageParseNew.parseSignal
 * fills it in one chain. Nothing is checked on the way in. needCallback is the one field that
 * parser leaves alone, so it stays false until setNeedCallback is called.
 */
package com.iqiyi.hcim.entity;

import java.io.Serializable;

/**
 * A signal as the connector reads it off the stream: its business id, content, creation time, domain, message id, time to live, sending user, the devices it is for (none: every device) and whether the app wants it handed on.
 */
public class BaseSignal implements Serializable {
    private String bid;
    private String content;
    private long createTime;
    private String domain;
    private String messageId;
    private long ttl;
    private String user;
    /**
     * This holds the array reference the caller passed, not a copy.
     */
    private String[] devices;
    private boolean needCallback;

    public String getBid() {
        return bid;
    }

    public BaseSignal setBid(String bid) {
        this.bid = bid;
        return this;
    }

    public String getContent() {
        return content;
    }

    public BaseSignal setContent(String content) {
        this.content = content;
        return this;
    }

    public long getCreateTime() {
        return createTime;
    }

    public BaseSignal setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public String getDomain() {
        return domain;
    }

    public BaseSignal setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public String getMessageId() {
        return messageId;
    }

    public BaseSignal setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public long getTtl() {
        return ttl;
    }

    public BaseSignal setTtl(long ttl) {
        this.ttl = ttl;
        return this;
    }

    public String getUser() {
        return user;
    }

    public BaseSignal setUser(String user) {
        this.user = user;
        return this;
    }

    public String[] getDevices() {
        return devices;
    }

    /**
     * Later changes to the passed array show up through getDevices, since the reference is kept as
     * it is.
     */
    public BaseSignal setDevices(String[] devices) {
        this.devices = devices;
        return this;
    }

    public boolean isNeedCallback() {
        return needCallback;
    }

    public BaseSignal setNeedCallback(boolean needCallback) {
        // Nothing in this class reads this flag; it only carries the choice for whoever consumes
        // the signal.
        this.needCallback = needCallback;
        return this;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the devices as "[a, b]", or "null" for a null array, instead of
        // the array's identity hash.
        return "BaseSignal{" + "bid=" + bid + ", " + "content=" + content + ", " + "createTime=" + createTime + ", " + "domain=" + domain + ", " + "messageId=" + messageId + ", " + "ttl=" + ttl + ", " + "user=" + user + ", " + "devices=" + java.util.Arrays.toString(devices) + ", " + "needCallback=" + needCallback + '}';
    }
}
