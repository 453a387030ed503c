/*
 * Transport-level message that BusinessMessage and BusinessNotice both extend. It carries routing
 * (from, to, groupId, business), identity and ordering (messageId, date, storeId), status codes
 * and the raw body string. Setters return this so calls can be chained. The Parcel constructor
 * reads back the fourteen fields in exactly the order writeToParcel writes them, and subclasses
 * write their own fields after these.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//通信层消息
public class CommonMessage implements Serializable, Parcelable {
    //存储状态
    public static final int STORE_STATUS_NORMAL = 0;         //消息状态正常
    /**
     * Values for storeStatus, which records what became of a stored message. The send-state codes
     * from 100 upward are kept separately in sendStatus.
     */
    public static final int STORE_STATUS_REVOKED = 1;        //消息已撤销
    public static final int STORE_STATUS_DELETED = 2;      //消息已删除
    //发送状态
    public static final int STATUS_UNKNOW = 100;              //消息初始状态, 未准备发送
    public static final int STATUS_SENDING = 101;              //服务端消息发送中
    public static final int STATUS_SENT = 102;                //服务端成功发送
    public static final int STATUS_TIMEOUT = 103;             //服务端消息发送超时
    public static final int STATUS_FAILED = 104;             //服务端发送失败
    public static final int STATUS_HTTP_SENT = 105;        //已通过HTTP发送
    //业务区分
    public static final String PAOPAO = "paopao"; //paopao
    public static final String DANMU = "dm";      //danmu
    public static final String FYT = "fyt";      //fyt

    protected String business;
    protected long date;
    protected String from;
    protected String to;
    protected String messageId;
    protected String groupId;
    protected int encryptType;
    protected long storeId; //存储顺序ID
    protected int storeStatus; //存储状态 撤销、删除
    /**
     * May stay null until getAtList or setAtList runs; getAtList turns a null into an empty list.
     */
    protected List<String> atList; //要@的好友列表
    protected int sendStatus;//消息本地是否发送成功状态
    protected String hint;//消息提示内容
    protected boolean isFromCloudStore;//是否云存储消息
    // body
    protected String body;

    /**
     * Sets only the body; every other field keeps its Java default (null, 0 or false) until a
     * setter or the Parcel constructor fills it.
     */
    public CommonMessage(String body) {
        this.body = body;
    }

    /**
     * Creates and keeps an empty list on first use, so the result is never null and items added to
     * it stay on the message.
     */
    public List<String> getAtList() {
        if (atList == null) {
            atList = new ArrayList<>();
        }
        return atList;
    }

    public String getBody() {
        return body;
    }

    public String getBusiness() {
        return business;
    }

    public long getDate() {
        return date;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public String getFrom() {
        return from;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHint() {
        return hint;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public long getStoreId() {
        return storeId;
    }

    public int getStoreStatus() {
        return storeStatus;
    }

    public String getTo() {
        return to;
    }

    /**
     * True only when from equals one fixed sender id; a null or different value gives false.
     */
    public boolean isCommand(){
        return TextUtils.equals("1296604560", getFrom());
    }

    public boolean isFromCloudStore() {
        return isFromCloudStore;
    }

    /**
     * A message counts as a group message exactly when groupId is non-empty; null or "" means
     * one-to-one.
     */
    public boolean isFromGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    public CommonMessage setAtList(List<String> atList) {
        this.atList = atList;
        return this;
    }

    public CommonMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public CommonMessage setBusiness(String business) {
        this.business = business;
        return this;
    }

    public CommonMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public CommonMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public CommonMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public CommonMessage setFromCloudStore(boolean fromCloudStore) {
        isFromCloudStore = fromCloudStore;
        return this;
    }

    public CommonMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public CommonMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public CommonMessage setMessageId(String clientMessageId) {
        this.messageId = clientMessageId;
        return this;
    }

    public CommonMessage setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public CommonMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public CommonMessage setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
        return this;
    }

    public CommonMessage setTo(String to) {
        this.to = to;
        return this;
    }

    @Override
    public String toString() {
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


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.date);
        dest.writeString(this.body);
        dest.writeString(this.hint);
        dest.writeString(this.from);
        dest.writeString(this.to);
        dest.writeString(this.messageId);
        dest.writeString(this.groupId);
        dest.writeLong(this.storeId);
        dest.writeInt(this.storeStatus);
        dest.writeStringList(this.atList);
        dest.writeInt(this.sendStatus);
        dest.writeInt(this.encryptType);
        dest.writeByte(this.isFromCloudStore ? (byte) 1 : (byte) 0);
        dest.writeString(this.business);
    }

    /**
     * Reads the same fourteen values in the same order. A subclass constructor must call this
     * before reading its own fields.
     */
    protected CommonMessage(Parcel in) {
        this.date = in.readLong();
        this.body = in.readString();
        this.hint = in.readString();
        this.from = in.readString();
        this.to = in.readString();
        this.messageId = in.readString();
        this.groupId = in.readString();
        this.storeId = in.readLong();
        this.storeStatus = in.readInt();
        this.atList = in.createStringArrayList();
        this.sendStatus = in.readInt();
        this.encryptType = in.readInt();
        this.isFromCloudStore = in.readByte() != 0;
        this.business = in.readString();
    }

    /**
     * Builds plain CommonMessage objects; subclasses supply their own CREATOR so that their extra
     * fields are read too.
     */
    public static final Creator<CommonMessage> CREATOR = new Creator<CommonMessage>() {
        @Override
        public CommonMessage createFromParcel(Parcel source) {
            return new CommonMessage(source);
        }

        @Override
        public CommonMessage[] newArray(int size) {
            return new CommonMessage[size];
        }
    };
}
