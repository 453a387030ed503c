/*
 * Models one message as a mutable bean with chained setters, holding addressing, timing, storage
 * and delivery state, plus nested enums that classify it. It travels by Java serialization or as a
 * Parcel. In the Parcel case, the parcel constructor and writeToParcel must handle the same fields
 * in the same order, and subclasses append their own fields after the base ones. Enum fields are
 * parcelled by ordinal with -1 for null, so the declaration order of Type, SessionType and
 * PrivacyType is part of the parcel format. The custom type string lives on the shared Type
 * constants rather than on each message.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.hcim.connector.Shadow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseMessage implements Serializable, Shadow, Parcelable {
    /**
     * This is the sender id that marks a message as a command; isCommand compares the from field
     * against it.
     */
    public static final String UID_COMMANDER = "1296604560";
    public static final int STATUS_UNKNOW = 100;
    public static final int STATUS_SENDING = 101;
    public static final int STATUS_SENT = 102;
    public static final int STATUS_TIMEOUT = 103;
    public static final int STATUS_FAILED = 104;
    public static final int STATUS_HTTP_SENT = 105;

    public static final int STORE_STATUS_NORMAL = 0;
    public static final int STORE_STATUS_REVOKED = 1;
    public static final int STORE_STATUS_DELETED = 2;

    public static final String PUSH_SWITCH_ON = "on";
    public static final String PUSH_SWITCH_OFF = "off";

    public static final long RECEIPT_TYPE_SEND = 1L;
    public static final long RECEIPT_TYPE_READ = 2L;

    protected List<String> atList;

    /**
     * Creates the list lazily, so callers never get null, even after a parcel restored a null
     * list. The returned list is the live field, so adding to it changes the message.
     */
    public List<String> getAtList() {
        if (atList == null) {
            atList = new ArrayList<>();
        }
        return atList;
    }

    /**
     * Goes through getAtList, so the first call creates the list. Duplicates are not filtered:
     * adding "42" twice leaves two entries.
     */
    public BaseMessage addAtUid(String uid) {
        getAtList().add(uid);
        return this;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show up in the message.
     * Null is accepted and is replaced lazily by getAtList.
     */
    public BaseMessage setAtList(List<String> atList) {
        this.atList = atList;
        return this;
    }

    protected long date;
    protected String body;
    protected String hint;
    protected String from;
    protected String to;
    protected String messageId;
    protected String groupId;
    protected Type type;
    protected SessionType sessionType;
    protected PrivacyType privacyType;
    protected String pushSwitch;
    protected long queueDate;
    protected long storeId;
    protected int storeStatus;
    protected int sendStatus;// 本地消息发送状态跟踪

    protected int encryptType; // 消息加密类型 （0不加密，1AES256加密）
    protected boolean isFromCloudStore; // 消息是否来源于历史消息
    protected long receiptType;// 消息回执逻辑

    protected long requestType;
    protected String business;
    protected int category;


    /**
     * New messages start with pushSwitch "on", and every other field keeps its Java default of 0,
     * null or false. The parcel constructor instead takes whatever pushSwitch value was written.
     */
    public BaseMessage(String body) {
        this.body = body;
        this.pushSwitch = PUSH_SWITCH_ON;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public boolean isFromCloudStore() {
        return isFromCloudStore;
    }

    public long getReceiptType() {
        return receiptType;
    }

    public String getBody() {
        return body;
    }

    public String getBusiness() {
        return business;
    }

    public int getCategory() {
        return category;
    }

    public long getDate() {
        return date;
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

    public PrivacyType getPrivacyType() {
        return privacyType;
    }

    public String getPushSwitch() {
        return pushSwitch;
    }

    public long getQueueDate() {
        return queueDate;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public SessionType getSessionType() {
        return sessionType;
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

    public Type getType() {
        return type;
    }

    /**
     * The constant is non-null, so a message with a null sender is never a command.
     */
    public boolean isCommand() {
        return TextUtils.equals(UID_COMMANDER, getFrom());
    }

    /**
     * Both a null groupId and an empty one count as not coming from a group.
     */
    public boolean isFromGroup() {
        return !TextUtils.isEmpty(groupId);
    }

    /**
     * Any int is stored without a range check. EncryptType.newInstance turns it into a constant,
     * and values outside 1 to 3 map to NO_ENCRYPT.
     */
    public BaseMessage setEncryptType(int encryptType) {
        this.encryptType = encryptType;
        return this;
    }

    public BaseMessage setFromCloudStore(boolean fromCloudStore) {
        isFromCloudStore = fromCloudStore;
        return this;
    }

    public BaseMessage setReceiptType(long receiptType) {
        this.receiptType = receiptType;
        return this;
    }

    public BaseMessage setBody(String body) {
        this.body = body;
        return this;
    }

    public BaseMessage setBusiness(String business) {
        this.business = business;
        return this;
    }

    public BaseMessage setCategory(int category) {
        this.category = category;
        return this;
    }

    public BaseMessage setDate(long date) {
        this.date = date;
        return this;
    }

    public BaseMessage setFrom(String from) {
        this.from = from;
        return this;
    }

    public BaseMessage setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public BaseMessage setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public BaseMessage setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public BaseMessage setPrivacyType(PrivacyType privacyType) {
        this.privacyType = privacyType;
        return this;
    }

    public BaseMessage setPushSwitch(String pushSwitch) {
        this.pushSwitch = pushSwitch;
        return this;
    }

    public BaseMessage setQueueDate(long queueDate) {
        this.queueDate = queueDate;
        return this;
    }

    public BaseMessage setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
        return this;
    }

    public BaseMessage setSessionType(SessionType sessionType) {
        this.sessionType = sessionType;
        return this;
    }

    public BaseMessage setStoreId(long storeId) {
        this.storeId = storeId;
        return this;
    }

    public BaseMessage setStoreStatus(int storeStatus) {
        this.storeStatus = storeStatus;
        return this;
    }

    public BaseMessage setTo(String to) {
        this.to = to;
        return this;
    }

    public BaseMessage setType(Type type) {
        this.type = type;
        return this;
    }


    public long getRequestType() {
        return requestType;
    }

    public BaseMessage setRequestType(long requestType) {
        this.requestType = requestType;
        return this;
    }

    /**
     * True only when requestType equals 2. A requestType of 1 (RECEIPT_TYPE_SEND) or 0 gives
     * false.
     */
    public boolean isRequestReadReceipt() {
        return requestType == RECEIPT_TYPE_READ;
    }

    /**
     * Ordinals are parcelled, so inserting or reordering constants changes how parcels that were
     * already written decode.
     */
    public enum Type {
        UNKNOWN, CUSTOM,
        TEXT("txt"), IMAGE("img"), AUDIO, SIGHT, VIDEO, GIF, ALERT, VCARD, FILE, WEBCAM, MIX, RECEIPT, REDBAG;

        /**
         * valueOf is case-sensitive, so value("TEXT") gives TEXT but value("text") gives CUSTOM.
         * On that fallback path the stack trace is printed and no exception reaches the caller.
         */
        public static Type value(String typeName) {
            Type type;
            try {
                type = Type.valueOf(typeName);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                type = CUSTOM;
            }
            return type;
        }

        /**
         * Each enum constant is a single shared instance, so setting this affects every message
         * that holds the same constant. Only the ordinal is parcelled, never this string.
         */
        private String customType;

        /**
         * Falls back to the lowercased constant name when no custom string is set. So TEXT gives
         * "txt", AUDIO gives "audio", and CUSTOM gives "custom" until setCustomType is called on
         * it.
         */
        public String getCustomType() {
            if (TextUtils.isEmpty(customType)) {
                return name().toLowerCase();
            }
            return customType;
        }

        /**
         * Changes the shared constant and returns that same constant for chaining;
         * BaseNotice.getType relies on this with CUSTOM.
         */
        public Type setCustomType(String customType) {
            this.customType = customType;
            return this;
        }

        Type() {
        }

        Type(String customType) {
            this.customType = customType;
        }
    }

    public enum SessionType {
        chat, groupchat, sync
    }

    public enum EncryptType {
        NO_ENCRYPT(0), AES256(1), @Deprecated AES128(2), QIM_ENCRYPT(3);

        private int encryptValue;

        public int getValue() {

            return this.encryptValue;
        }

        EncryptType(int encryptType) {
            this.encryptValue = encryptType;
        }

        /**
         * Maps 1, 2 and 3 to their constants and every other int, including 0 and negatives, to
         * NO_ENCRYPT. So newInstance(3) is QIM_ENCRYPT and newInstance(7) is NO_ENCRYPT.
         */
        public static EncryptType newInstance(int value) {
            EncryptType type;
            switch (value) {
                case 1:
                    type = AES256;
                    break;
                case 2:
                    type = AES128;
                    break;
                case 3:
                    type = QIM_ENCRYPT;
                    break;
                default:
                    type = NO_ENCRYPT;
                    break;
            }
            return type;
        }
    }

    public enum PrivacyType {
        PUBLIC, PRIVATE
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
     * read. For enums, an ordinal of -1 restores null and any other ordinal indexes values(), so
     * an ordinal past the last constant throws ArrayIndexOutOfBoundsException.
     */
    protected BaseMessage(Parcel in) {
        date = in.readLong();
        body = in.readString();
        hint = in.readString();
        from = in.readString();
        to = in.readString();
        messageId = in.readString();
        groupId = in.readString();
        int tmpType = in.readInt();
        type = tmpType == -1 ? null : Type.values()[tmpType];
        int tmpSessionType = in.readInt();
        sessionType = tmpSessionType == -1 ? null : SessionType.values()[tmpSessionType];
        int _temp = in.readInt();
        privacyType = _temp == -1 ? null : PrivacyType.values()[_temp];
        pushSwitch = in.readString();
        queueDate = in.readLong();
        storeId = in.readLong();
        storeStatus = in.readInt();
        // A list written as null by writeStringList comes back as null here, and getAtList later
        // replaces it with an empty list.
        atList = in.createStringArrayList();
        sendStatus = in.readInt();
        encryptType = in.readInt();
        // The boolean travels as one byte, written as 1 or 0; any non-zero byte reads back as
        // true.
        isFromCloudStore = in.readByte() != 0;
        receiptType = in.readLong();
        requestType = in.readLong();
        business = in.readString();
        category = in.readInt();
    }

    /**
     * Android uses this CREATOR to rebuild exactly this class from a Parcel. Subclasses declare
     * their own CREATOR so they are not rebuilt as a plain BaseMessage.
     */
    public static final Creator<BaseMessage> CREATOR = new Creator<BaseMessage>() {
        @Override
        public BaseMessage createFromParcel(Parcel in) {
            return new BaseMessage(in);
        }

        @Override
        public BaseMessage[] newArray(int size) {
            return new BaseMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses call this first and then append their own fields, so this base layout must stay a
     * fixed prefix.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(date);
        dest.writeString(body);
        dest.writeString(hint);
        dest.writeString(from);
        dest.writeString(to);
        dest.writeString(messageId);
        dest.writeString(groupId);
        // Writes -1 for null and otherwise the constant's ordinal; for example, TEXT is written as
        // 2.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeInt(sessionType == null ? -1 : sessionType.ordinal());
        dest.writeInt(privacyType == null ? -1 : privacyType.ordinal());
        dest.writeString(pushSwitch);
        dest.writeLong(queueDate);
        dest.writeLong(storeId);
        dest.writeInt(storeStatus);
        dest.writeStringList(atList);
        dest.writeInt(sendStatus);
        dest.writeInt(encryptType);
        dest.writeByte((byte) (isFromCloudStore ? 1 : 0));
        dest.writeLong(receiptType);
        dest.writeLong(requestType);
        dest.writeString(business);
        dest.writeInt(category);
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
                ", type='" + type + '\'' +
                ", sessionType='" + sessionType + '\'' +
                ", pushSwitch='" + pushSwitch + '\'' +
                ", queueDate=" + queueDate +
                ", storeId=" + storeId +
                ", storeStatus=" + storeStatus +
                ", sendStatus=" + sendStatus +
                ", encryptType=" + encryptType +
                ", isFromCloudStore=" + isFromCloudStore +
                ", receiptType=" + receiptType +
                ", category=" + category +
                '}';
    }
}
