/*
 * Business-level chat message built on CommonMessage. It adds typed fields (itype, text, sender
 * nick, version bounds, show type, extra text, session and read/show flags) and an optional media
 * model. convertFieldToJson folds some of these fields back into the JSON body, and
 * getItype(String) and getItypeText map between the numeric itype constants and their text tags.
 * It is Parcelable: it writes the CommonMessage fields first and then its own in a fixed order,
 * which the Parcel constructor reads back the same way. Equality follows messageId plus direction,
 * and ordering follows date.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.entity.model.BaseModel;
import com.iqiyi.x_imsdk.core.entity.model.ImageModel;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;

//业务层消息类型
public class BusinessMessage extends CommonMessage implements Serializable, Parcelable, Comparable<BusinessMessage> {
    /**
     * Numeric message kinds, which getItypeText and getItype(String) translate to and from the
     * text tag stored under BODY_KEY_TYPE. ITYPE_ERROR has the same value, -1, that
     * getItype(String) returns for an unknown tag.
     */
    public static final int ITYPE_ERROR = -1;
    public static final int ITYPE_TEXT = 0;
    public static final int ITYPE_IMAGE = 2;
    public static final int ITYPE_RAW = 9;
    public static final int ITYPE_CUSTOM = 37;
    public static final int ITYPE_ALERT = 21;
    //body top-level key
    public static final String BODY_KEY_TYPE = "itype";
    public static final String BODY_KEY_MSG = "msg";
    public static final String BODY_KEY_PARAM = "param";
    public static final String BODY_KEY_NICKNAME = "nickname";
    public static final String BODY_KEY_MINVERSION = "minVersion";
    public static final String BODY_KEY_MAXVERSION = "maxVersion";
    public static final String BODY_KEY_SHOWTYPE = "showType";
    public static final String BODY_KEY_EXTRAMSG = "extraMsg";
    public static final String BODY_KEY_SUBTYPE = "subtype";
    //param sub keys
    public static final String PARAM_KEY_SUB_URL = "url";
    public static final String PARAM_KEY_SUB_SIZE = "size";
    public static final String PARAM_KEY_SUB_MD5 = "md5";
    public static final String PARAM_KEY_SUB_H = "h";
    public static final String PARAM_KEY_SUB_W = "w";
    public static final String PARAM_KEY_SUB_NAME = "name";
    public static final String PARAM_KEY_SUB_EXT = "ext";
    public static final String PARAM_KEY_SUB_THUMBNAIL = "thumbnail";
    /**
     * Starts at 1 rather than 0, so a message that never had setShowType called still writes 1
     * into the body and the parcel.
     */
    private int showType = 1;
    // 消息类型相关字段
    private int itype;
    // 消息内容字段
    private String msgContent;
    // 发送者相关字段
    private String senderNick;
    // 版本相关字段
    private String minVersion;
    private String maxVersion;
    // 其他
    private String extraMsg;
    // 其他字段
    private BaseModel mediaModel;
    /**
     * convertFieldToJson does not write this field or the four below it into the JSON body, so
     * they are carried only through the parcel.
     */
    private long sessionId;
    private int chatType;
    private boolean fromMe;
    private boolean isRead;
    private boolean isShow;

    /**
     * Passes an empty body, so convertFieldToJson later starts from a fresh JSON object.
     */
    public BusinessMessage() {
        super("");
    }

    public BusinessMessage(String body) {
        super(body);
    }

    //将参数转换成body中包含的json字符串
    public String convertFieldToJson() {
        // Starts from the existing body when there is one, so keys this method does not set, such
        // as param, are kept and only the listed keys are overwritten. itype is stored as its text
        // tag, so ITYPE_IMAGE becomes "img". If the body is not valid JSON, the exception path
        // returns an empty string rather than a partial result.
        JSONObject json = null;
        try {
            if (TextUtils.isEmpty(this.getBody())) {
                json = new JSONObject();
            } else {
                json = new JSONObject(this.getBody());
            }

            json.put(BODY_KEY_TYPE, this.getItypeText(this.getItype()));
            json.put(BODY_KEY_MSG, this.getMessage());
            json.put(BODY_KEY_NICKNAME, this.getSenderNick());
            json.put(BODY_KEY_MINVERSION, this.getMinVersion());
            json.put(BODY_KEY_MAXVERSION, this.getMaxVersion());
            json.put(BODY_KEY_SHOWTYPE, this.getShowType());
            json.put(BODY_KEY_EXTRAMSG, this.getExtraMsg());
        } catch (JSONException e) {
            if (DebugLog.isDebug()) {
                DebugLog.e("convertFieldToJson", e.getMessage());
            }
            return "";
        }
        return json.toString();
    }

    //根据messageId判定相同
    @Override
    public boolean equals(Object o) {
        // Two messages are equal only when both have non-empty, matching message ids and the same
        // fromMe flag, so a sent copy and a received copy with the same id stay distinct. If
        // either id is empty the result is false, and all other fields, date included, are
        // ignored.
        if (o instanceof BusinessMessage) {
            BusinessMessage message = (BusinessMessage) o;
            if (!TextUtils.isEmpty(this.getMessageId()) && !TextUtils.isEmpty(message.getMessageId())) {
                if (TextUtils.equals(this.getMessageId(), message.getMessageId()) && this.fromMe == message.isFromMe()) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getChatType() {
        return chatType;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public int getItype() {
        return itype;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    /**
     * The generic return type lets a caller assign the result to ImageModel, RawModel or
     * CustomModel without a cast. The stored model is returned only when its class fits itype:
     * image needs ImageModel, raw needs RawModel and custom needs CustomModel. Any other itype,
     * such as text or alert, or a class that does not fit, gives null.
     */
    public <T> T getMediaModel() {
        if (mediaModel == null) {
            return null;
        }
        switch (itype) {
            case ITYPE_IMAGE:
                if (mediaModel instanceof ImageModel) {
                    return (T) mediaModel;
                }
                break;
            case ITYPE_RAW:
                if (mediaModel instanceof RawModel) {
                    return (T) mediaModel;
                }
                break;
            case ITYPE_CUSTOM:
                if (mediaModel instanceof CustomModel) {
                    return (T) mediaModel;
                }
                break;

        }
        return null;
    }

    public String getMessage() {
        return msgContent;
    }

    /**
     * Debug dump that goes through getMediaModel, so a model whose class does not fit itype prints
     * as null.
     */
    public String getMessageDetailInfo() {
        return "BusinessMessage =\n{" +
                "business:" + getBusiness() +
                "senderNick:" + getSenderNick() +
                ",sessionId:" + getSessionId() +
                ",messageId:" + getMessageId() +
                ",minVersion:" + getMinVersion() +
                ",maxVersion:" + getMaxVersion() +
                ",showType:" + getShowType() +
                ",extraMsg:" + getExtraMsg() +
                ",groupId:" + getGroupId() +
                ",body:" + getBody() +
                ",date:" + getDate() +
                ",from:" + getFrom() +
                ",to:" + getTo() +
                ",type:" + getItype() +
                ",isRead:" + isRead() +
                ",fromMe:" + isFromMe() +
                ",isShow:" + isShow() +
                ",mediaModel:" + getMediaModel() + "" +
                "}";
    }

    public String getMinVersion() {
        return minVersion;
    }

    /**
     * Parses the inherited from field as a decimal number: "12345" gives 12345. An empty or
     * non-numeric value such as "abc" gives 0, and the parse failure is only printed.
     */
    public long getSenderId() {
        long senderId = 0;
        if (!TextUtils.isEmpty(super.getFrom())) {
            senderId = 0;
            try {
                senderId = Long.parseLong(super.getFrom());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return senderId;
    }

    public String getSenderNick() {
        return senderNick;
    }

    public long getSessionId() {
        return sessionId;
    }

    public int getShowType() {
        return showType;
    }

    /**
     * Hashes only messageId. equals also demands matching ids, so equal messages always hash alike
     * even though fromMe is left out.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + getMessageId().hashCode();
        return result;
    }

    public boolean isFromMe() {
        return fromMe;
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isShow() {
        return isShow;
    }

    // 设置字段
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    /**
     * fromMe takes part in equals, so changing it changes which other messages this one is equal
     * to.
     */
    public void setIsFromMe(boolean isFromMe) {
        this.fromMe = isFromMe;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMediaModel(BaseModel mediaModel) {
        this.mediaModel = mediaModel;
    }

    public void setMessage(String msg) {
        this.msgContent = msg;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    /**
     * Stores the id as its decimal string in from, which is the value getSenderId parses back.
     */
    public void setSenderId(long senderId) {
        super.setFrom(String.valueOf(senderId));
    }

    // 设置会话id
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.itype);
        dest.writeString(this.msgContent);
        dest.writeString(this.senderNick);
        dest.writeString(this.minVersion);
        dest.writeString(this.maxVersion);
        dest.writeInt(this.showType);
        dest.writeString(this.extraMsg);
        dest.writeInt(this.chatType);
        dest.writeLong(this.sessionId);
        dest.writeInt(this.fromMe ? 1 : 0);
        dest.writeInt(this.isRead ? 1 : 0);
        dest.writeInt(this.isShow ? 1 : 0);
        dest.writeParcelable(this.mediaModel, flags);
    }

    @Override
    public int compareTo(BusinessMessage another) {
        int result = 0;
        if (this.date == another.getDate()) {
            result = 0;
        } else if (this.date > another.getDate()) {
            result = 1;
        } else if (this.date < another.getDate()) {
            result = -1;
        }
        return result;
    }

    /**
     * Reads in exactly the writeToParcel order. mediaModel is resolved with this class's loader,
     * which must be able to load the concrete model class.
     */
    public BusinessMessage(Parcel in) {
        super(in);
        this.itype = in.readInt();
        this.msgContent = in.readString();
        this.senderNick = in.readString();
        this.minVersion = in.readString();
        this.maxVersion = in.readString();
        this.showType = in.readInt();
        this.extraMsg = in.readString();
        this.chatType = in.readInt();
        this.sessionId = in.readLong();
        this.fromMe = in.readInt() != 0;
        this.isRead = in.readInt() != 0;
        this.isShow = in.readInt() != 0;
        this.mediaModel = in.readParcelable(BusinessMessage.class.getClassLoader());
    }

    public static final Parcelable.Creator<BusinessMessage> CREATOR = new Parcelable.Creator<BusinessMessage>() {
        @Override
        public BusinessMessage createFromParcel(Parcel source) {
            return new BusinessMessage(source);
        }

        @Override
        public BusinessMessage[] newArray(int size) {
            return new BusinessMessage[size];
        }
    };

    /**
     * Maps the body's text tag to the numeric itype. An unrecognized tag such as "video" leaves
     * -1, the ITYPE_ERROR value.
     */
    public int getItype(String itypeString) {
        int resultItype = -1;
        switch (itypeString) {
            case "txt":
                resultItype = ITYPE_TEXT;
                break;
            case ("img"):
                resultItype = ITYPE_IMAGE;
                break;
            case ("raw"):
                resultItype = ITYPE_RAW;
                break;
            case ("custom"):
                resultItype = ITYPE_CUSTOM;
                break;
            case ("alert"): // 提醒
                resultItype = ITYPE_ALERT;
                break;
        }
        return resultItype;
    }

    /**
     * Inverse of getItype(String), except that any unknown number, ITYPE_ERROR included, falls
     * back to "txt". For example, getItype("video") gives -1 and getItypeText(-1) gives "txt", so
     * convertFieldToJson saves an unknown type as text.
     */
    public String getItypeText(int itype) {
        String itypeString = "txt";
        switch (itype) {
            case ITYPE_TEXT:
                itypeString = "txt";
                break;
            case ITYPE_IMAGE:
                itypeString = "img";
                break;
            case ITYPE_RAW:
                itypeString = "raw";
                break;
            case ITYPE_CUSTOM:
                itypeString = "custom";
                break;
            case ITYPE_ALERT:
                itypeString = "alert";
                break;
        }
        return itypeString;
    }
}
