/*
 * Describes one conversation entry stored in annotated database columns: the peer or group id with
 * its chat type, the unread count, the latest date, name, icon, last content and message id, plus
 * a session type and an at-me marker. Two sessions are the same conversation when their session id
 * and chat type match, and equals and hashCode both use only those two fields. Sorting puts newer
 * dates first. Parceling carries only session id, chat type, the attached message, unread count
 * and session type.
 */
package com.iqiyi.x_imsdk.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Column;
import com.iqiyi.x_imsdk.core.entity.base.BaseEntity;

public class BusinessSession extends BaseEntity implements Parcelable, Comparable<BusinessSession> {

    /**
     * chatType is 1 for a group chat and 0 for a private one; the session type constants separate
     * normal sessions from official ones.
     */
    public static final int FROM_GROUP = 1;
    public static final int FROM_PRIVATE = 0;
    public static final int SESSION_TYPE_NORMAL = 0;
    public static final int SESSION_TYPE_OFFICIAL = 1;

    @Column(isId = true, name = "id")
    protected long id;

    @Column(name = "unread_count")
    protected int unreadCount = 0;
    @Column(name = "date", property = "NOT NULL")
    protected long date;
    @Column(name = "icon")
    protected String icon = "";
    @Column(name = "name")
    protected String name = "";
    /**
     * object and msg carry no Column annotation, so they are not among the stored columns; msg
     * still travels through the parcel.
     */
    protected Object object;
    @Column(name = "session_id", property = "NOT NULL")
    protected long sessionId;
    @Column(name = "sender_id", property = "NOT NULL")
    protected long senderId;
    @Column(name = "chat_type", property = "NOT NULL")
    protected int chatType;
    protected BusinessMessage msg;
    @Column(name = "content")
    protected String content = "";
    @Column(name = "msg_id")
    protected String messageId = "";
    @Column(name = "local_min_store_id")
    private long localMinStoreId = -1;
    @Column(name = "session_type")
    protected int sessionType = SESSION_TYPE_NORMAL;
    @Column(name = "atme")
    protected String atMe = "";

    public BusinessSession() {
    }

    /**
     * Identifies a conversation by session id and chat type only, so a private session and a group
     * session with the same id stay distinct.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof BusinessSession)) {
            return false;
        }
        BusinessSession temp = (BusinessSession) obj;
        return temp.getSessionId() == sessionId && temp.getChatType() == chatType;
    }

    public String getAtMe() {
        return atMe;
    }

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public long getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public long getLocalMinStoreId() {
        return localMinStoreId;
    }

    public String getMessageId() {
        return messageId;
    }

    public BusinessMessage getMsg() {
        return msg;
    }

    public String getName() {
        return name;
    }

    public Object getObject() {
        return object;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Combines the same two fields that equals compares, so equal sessions always get equal
     * hashes.
     */
    @Override
    public int hashCode() {
        int PRIME = 31;
        int result = 17;
        result = PRIME * result + Long.valueOf(sessionId).hashCode();
        result = PRIME * result + chatType;
        return result;
    }

    public void setAtMe(String atMe) {
        this.atMe = atMe;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLocalMinStoreId(long localMinStoreId) {
        this.localMinStoreId = localMinStoreId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsg(BusinessMessage msg) {
        this.msg = msg;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObject(Object object) {
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public String toString() {
        return "BusinessSession{" + ", unreadCount=" + unreadCount
                + ", date=" + date
                + ", sessionIcon=" + icon
                + ", sessionName=" + name
                + ", sessionId=" + sessionId
                + ", senderId=" + senderId
                + ", chatType=" + chatType
                + ", atMe=" + atMe
                + ", content='" + content + '\'' + ", messageID='" + messageId + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes five fields, and the Parcel constructor must read them in this same order. Every
     * other field comes back with its initializer value or zero.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(sessionId);
        parcel.writeInt(chatType);
        parcel.writeParcelable(msg, flags);
        parcel.writeInt(unreadCount);
        parcel.writeInt(sessionType);
    }

    public static final Creator<BusinessSession> CREATOR = new Creator<BusinessSession>() {
        @Override
        public BusinessSession createFromParcel(Parcel in) {
            return new BusinessSession(in);
        }

        @Override
        public BusinessSession[] newArray(int size) {
            return new BusinessSession[size];
        }
    };

    /**
     * Sorts by date descending: a session dated 200 compares as -1 against one dated 100, so it
     * comes first, and equal dates give 0.
     */
    @Override
    public int compareTo(@NonNull BusinessSession o) {
        if (this == o) {
            return 0;
        }

        if (getDate() < o.getDate()) {
            return 1;
        }

        if (getDate() > o.getDate()) {
            return -1;
        }
        return 0;
    }

    /**
     * Reads the five parceled fields in writeToParcel's order and rebuilds the message with
     * BusinessMessage's class loader.
     */
    protected BusinessSession(Parcel in) {
        sessionId = in.readLong();
        chatType = in.readInt();
        msg = in.readParcelable(BusinessMessage.class.getClassLoader());
        unreadCount = in.readInt();
        sessionType = in.readInt();
    }
}
