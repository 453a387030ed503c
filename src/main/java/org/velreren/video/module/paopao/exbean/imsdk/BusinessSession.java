/*
 * Conversation entry that pairs a session id and a session type, FROM_PRIVATE or FROM_GROUP, with
 * an unread count and one message. Two entries are the same session when both id and type match,
 * and hashCode is built from those same two values, so an entry works as a hash key while its
 * count and message change. It is Parcelable and writes id, type, message and count in one fixed
 * order that the Parcel constructor repeats.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

// 会话抽象
public class BusinessSession implements Parcelable {
    public static final int FROM_PRIVATE = 0;
    public static final int FROM_GROUP = 1;
    private long sessionId;
    private int unreadCount;
    private int sessionType;  //群或者单人
    private BusinessMessage msg;

    public BusinessSession() {
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BusinessSession)) {
            return false;
        }
        BusinessSession session = (BusinessSession) o;
        boolean result = false;
        // Only the id and the type are compared; unreadCount and msg do not count.
        if (sessionId == session.getSessionId() && sessionType == session.getChatType()) {
            result = true;
        }
        return result;
    }

    public BusinessMessage getMsg() {
        return msg;
    }

    // 由sessionId和sessionType计算
    @Override
    public int hashCode() {
        // Example: sessionId 5 hashes to 5, adding 17*31 gives 532, and 532*31 plus sessionType 1
        // gives 16493.
        int idHash = Long.valueOf(sessionId).hashCode();
        int seed = 17;
        int result = idHash + seed * 31;
        result = result * 31 + sessionType;
        return result;
    }

    public int getChatType() {
        return sessionType;
    }

    public void setChatType(int sessionType) {
        this.sessionType = sessionType;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setMsg(BusinessMessage msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "BusinessMessage{" +
                "sessionId=" + sessionId +
                ", unreadCount=" + unreadCount +
                ", sessionType=" + sessionType +
                ", msgContent=" + (msg != null ? msg.getMessage() : null) +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The message sits between the type and the count, so the Parcel constructor must keep
        // this exact order.
        dest.writeLong(this.sessionId);
        dest.writeInt(this.sessionType);
        dest.writeParcelable(this.msg, flags);
        dest.writeInt(this.unreadCount);
    }

    protected BusinessSession(Parcel in) {
        this.sessionId = in.readLong();
        this.sessionType = in.readInt();
        // Uses BusinessMessage's loader so the nested message and its media model can be rebuilt;
        // a null written here reads back as null.
        this.msg = in.readParcelable(BusinessMessage.class.getClassLoader());
        this.unreadCount = in.readInt();
    }

    public static final Creator<BusinessSession> CREATOR = new Creator<BusinessSession>() {
        @Override
        public BusinessSession createFromParcel(Parcel source) {
            return new BusinessSession(source);
        }

        @Override
        public BusinessSession[] newArray(int size) {
            return new BusinessSession[size];
        }
    };
}
