/*
 * A chat message entity that travels between Android components as a Parcelable and maps selected
 * fields to database columns through @Column. writeToParcel and the Parcel constructor work as a
 * pair: they write and read the same fourteen values in the same order, and CREATOR drives the
 * read side. sendStatus takes the STATUS_* codes and storeStatus the STORE_STATUS_* codes.
 * getAtList fills in an empty list on demand, so callers never get null from it.
 */
package com.iqiyi.x_imsdk.core.entity.base;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Column;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommonMessage extends BaseEntity implements Serializable, Parcelable {

    public final static String PAOPAO = "paopao";
    public final static String FYT = "fyt";
    public final static String DANMU = "dm";
    public final static String ITALK = "italk";

    // 未知状态
    public static final int STATUS_UNKNOW = 100;

    // 消息正在发送
    public static final int STATUS_SENDING = 101;

    // 消息已发送到服务端
    public static final int STATUS_SENT = 102;

    // 超时，发送超时
    public static final int STATUS_TIMEOUT = 103;

    // 发送失败
    public static final int STATUS_FAILED = 104;

    // 已通过HTTP发送
    public static final int STATUS_HTTP_SENT = 105;

    //非撤回消息
    public static final int STORE_STATUS_NORMAL = 0;

    //撤回消息
    public static final int STORE_STATUS_REVOKED = 1;

    //本地删除的
    public static final int STORE_STATUS_DELETED = 2;

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel;
     * newArray returns an array of i null slots.
     */
    public static final Creator<CommonMessage> CREATOR = new Creator<CommonMessage>() {
        @Override
        public CommonMessage createFromParcel(Parcel parcel) {
            return new CommonMessage(parcel);
        }

        @Override
        public CommonMessage[] newArray(int i) {
            return new CommonMessage[i];
        }
    };

    @Column(name = "date", property = "NOT NULL")
    protected long date = 0L;

    /**
     * ##消息内容，必须设置。
     */
    @Column(name = "json_body")
    protected String body = "";

    /**
     * ##消息提示
     */
    protected String hint;

    /**
     * ##消息发送者的id。
     */
    protected String from;


    /**
     * ##会话接收方id。
     */
    protected String to;

    /**
     * Declared NOT NULL UNIQUE yet given no default here, so it stays null until setMessageId
     * runs.
     */
    @Column(name = "msg_id", property = "NOT NULL UNIQUE")
    protected String messageId;

    @Column(name = "store_id", property = "NOT NULL")
    protected long storeId = 0L;

    /**
     * Starts at 0, which is STORE_STATUS_NORMAL.
     */
    @Column(name = "store_status", property = "NOT NULL")
    protected int storeStatus = 0;

    protected List<String> atList;

    /**
     * 发送状态，见 STATUS_* 常量
     */
    @Column(name = "send_status", property = "NOT NULL")
    protected int sendStatus = 0;

    /**
     * 消息业务类型
     */
    @Column(name = "business_type", property = "NOT NULL")
    protected String business;

    //消息加密类型
    protected int encryptType;

    //消息是否从云端拉取
    protected boolean isFromCloudStore = false;

    /**
     * 群id
     */
    protected String groupId;

    /**
     * The only public constructor; other fields keep their defaults, so sendStatus starts at 0,
     * which is none of the STATUS_* codes.
     */
    public CommonMessage(String body) {
        this.body = body;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; a field added or moved on
     * one side must change on the other too, or every later value is read from the wrong slot.
     */
    protected CommonMessage(Parcel parcel) {
        date = parcel.readLong();
        body = parcel.readString();
        hint = parcel.readString();
        from = parcel.readString();
        to = parcel.readString();
        messageId = parcel.readString();
        groupId = parcel.readString();
        storeId = parcel.readLong();
        storeStatus = parcel.readInt();
        atList = parcel.createStringArrayList();
        sendStatus = parcel.readInt();
        encryptType = parcel.readInt();
        // The boolean travels as a single byte, 1 for true and 0 for false, matching
        // writeToParcel.
        isFromCloudStore = parcel.readByte() != 0;
        business = parcel.readString();
    }

    /**
     * Creates and keeps an empty list on the first call, so items added through the returned list
     * stay on the message.
     */
    public List<String> getAtList() {
        if (atList == null) {
            atList = new ArrayList<>();
        }
        return atList;
    }

    public void setAtList(List<String> atList) {
        this.atList = atList;
    }

    public String getBody() {
        return body;
    }

    /**
     * Returns this so setter calls can be chained.
     */
    public CommonMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMessageId() {
        return messageId;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getBusiness() {
        return business;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setFromCloudStore(boolean fromCloudStore) {
        isFromCloudStore = fromCloudStore;
    }

    public boolean isFromCloudStore() {
        return isFromCloudStore;
    }


    @Override
    public String toString() {
        // Reads atList directly rather than through getAtList, so it prints null when the list was
        // never created; business is not included.
        return "BaseMessage{" +
                "atList=" + atList +
                ", date=" + date +
                ", body='" + getBody() + '\'' +
                ", hint='" + hint + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", messageId='" + messageId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", storeId=" + storeId +
                ", storeStatus=" + storeStatus +
                ", sendStatus=" + sendStatus +
                ", encryptType=" + encryptType +
                ", isFromCloudStore=" + isFromCloudStore +
                '}';
    }

    public boolean isCommand() {
        // Compares the sender id with a fixed id string; TextUtils.equals returns false when
        // getFrom() is null.
        return TextUtils.equals("1296604560", getFrom());
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public void setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must mirror the Parcel constructor field for field, with the boolean
        // written as a byte.
        parcel.writeLong(date);
        parcel.writeString(body);
        parcel.writeString(hint);
        parcel.writeString(from);
        parcel.writeString(to);
        parcel.writeString(messageId);
        parcel.writeString(groupId);
        parcel.writeLong(storeId);
        parcel.writeInt(storeStatus);
        parcel.writeStringList(atList);
        parcel.writeInt(sendStatus);
        parcel.writeInt(encryptType);
        parcel.writeByte((byte) (isFromCloudStore ? 1 : 0));
        parcel.writeString(business);
    }
}
