/*
 * Represents one chat message by adding to the common message a numeric type code, text content,
 * sender details, session and chat type, read and visibility flags, and an optional attached model
 * for image, rich-text or custom payloads. Annotated fields map to database columns, and the whole
 * object can also be passed through a Parcel; the Parcel constructor reads fields in exactly the
 * order writeToParcel writes them. convertFieldToJson folds the typed fields back into the JSON
 * body string and uses getItypeText to turn the numeric type into its text tag, while
 * getItype(String) maps tags the other way. Equality is by message id plus direction, and sorting
 * is by date.
 */
package com.iqiyi.x_imsdk.core.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Column;
import com.iqiyi.x_imsdk.core.entity.base.CommonMessage;
import com.iqiyi.x_imsdk.core.entity.model.BaseModel;
import com.iqiyi.x_imsdk.core.entity.model.CustomModel;
import com.iqiyi.x_imsdk.core.entity.model.ImageModel;
import com.iqiyi.x_imsdk.core.entity.model.RichTxtModel;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BusinessMessage extends CommonMessage implements Serializable, Parcelable, Comparable<BusinessMessage> {

    /**
     * Numeric type codes; getItype(String) maps text tags onto them and returns ITYPE_ERROR for
     * any tag it does not know.
     */
    public static final int ITYPE_ERROR = -1;
    public static final int ITYPE_TEXT = 0;
    public static final int ITYPE_AUDIO = 1;
    public static final int ITYPE_IMAGE = 2;
    public static final int ITYPE_SIGHT = 3;
    public static final int ITYPE_GIF_IMAGE = 13;
    public static final int ITYPE_CARD = 14;
    public static final int ITYPE_RICH_TXT = 7;
    public static final int ITYPE_ALERT = 21;
    public static final int ITYPE_CUSTOM = 37;
    public static final int ITYPE_NUM = 38;

    /**
     * The types isMedia counts as media: image, audio, sight and GIF image.
     */
    private static final List<Integer> mediaTypes = Arrays.asList(ITYPE_IMAGE, ITYPE_AUDIO, ITYPE_SIGHT, ITYPE_GIF_IMAGE);

    /**
     * Keys used in the JSON body that convertFieldToJson writes.
     */
    public static final String BODY_KEY_TYPE = "itype";
    public static final String BODY_KEY_MSG = "msg";
    public static final String BODY_KEY_PARAM = "param";
    public static final String BODY_KEY_SUBTYPE = "subtype";
    public static final String BODY_KEY_INFO = "info";
    public static final String BODY_KEY_NICKNAME = "nickname";
    public static final String BODY_KEY_MINVERSION = "minVersion";
    public static final String BODY_KEY_MAXVERSION = "maxVersion";
    public static final String BODY_KEY_SHOWTYPE = "showType";
    public static final String BODY_KEY_SHOW_TYPE = "showType";
    public static final String BODY_KEY_EXTRAMSG = "extraMsg";
    public static final String BODY_KEY_PLATFORM = "platform";

    @Column(isId = true, name = "id")
    protected long id;

    @Column(name = "itype", property = "NOT NULL")
    protected int itype = ITYPE_TEXT;
    @Column(name = "content")
    protected String content = "";
    @Column(name = "sender_nick", property = "NOT NULL")
    protected String senderNick = "";
    @Column(name = "sender_id", property = "NOT NULL")
    protected long senderId = 0;
    /**
     * These six fields carry no Column annotation; all of them travel through the parcel, and all
     * but timestampType are written into the JSON body by convertFieldToJson.
     */
    protected String platform;
    protected String minVersion;
    protected String maxVersion;
    protected int showType = 1;
    protected String extraMsg;
    protected int timestampType;

    /**
     * A value of 1 means a group chat, which is what isFromGroup checks.
     */
    @Column(name = "chat_type", property = "NOT NULL")
    protected int chatType = 0;
    @Column(name = "session_id", property = "NOT NULL")
    protected long sessionId = 0;
    @Column(name = "is_from_me", property = "NOT NULL")
    protected boolean isFromMe = false;
    @Column(name = "read_status", property = "NOT NULL")
    protected boolean isRead = false;
    @Column(name = "is_show", property = "NOT NULL")
    protected boolean isShow = true;
    @Column(name = "from_star")
    protected boolean isFromStar = false;

    /**
     * Attached payload model; getMediaModel hands it out only when its class matches itype.
     */
    private BaseModel mediaModel;

    /**
     * Passes an empty body to the parent, so convertFieldToJson later starts from a new JSON
     * object.
     */
    public BusinessMessage() {
        super("");
    }

    public BusinessMessage(String body) {
        super(body);
    }

    /**
     * Reads the parent's fields first, then these in exactly the order writeToParcel writes them.
     * A change on one side must be mirrored on the other, or every later field is read from the
     * wrong position. isFromStar is not parceled, so a copy made this way has it false.
     */
    public BusinessMessage(Parcel in) {
        super(in);
        id = in.readLong();
        itype = in.readInt();
        content = in.readString();
        senderNick = in.readString();
        senderId = in.readLong();
        minVersion = in.readString();
        maxVersion = in.readString();
        showType = in.readInt();
        extraMsg = in.readString();
        platform = in.readString();

        chatType = in.readInt();
        sessionId = in.readLong();
        // Booleans travel as ints, and any non-zero value reads back as true.
        isFromMe = in.readInt() != 0;
        isRead = in.readInt() != 0;
        isShow = in.readInt() != 0;
        timestampType = in.readInt();
        // Uses this class's loader to find the concrete model class while unparceling.
        mediaModel = in.readParcelable(BusinessMessage.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(id);
        dest.writeInt(itype);
        dest.writeString(content);
        dest.writeString(senderNick);
        dest.writeLong(senderId);
        dest.writeString(minVersion);
        dest.writeString(maxVersion);
        dest.writeInt(showType);
        dest.writeString(extraMsg);
        dest.writeString(platform);

        dest.writeInt(chatType);
        dest.writeLong(sessionId);
        dest.writeInt(isFromMe ? 1 : 0);
        dest.writeInt(isRead ? 1 : 0);
        dest.writeInt(isShow ? 1 : 0);
        dest.writeInt(timestampType);
        dest.writeParcelable(mediaModel, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BusinessMessage> CREATOR = new Creator<BusinessMessage>() {
        @Override
        public BusinessMessage createFromParcel(Parcel in) {
            return new BusinessMessage(in);
        }

        @Override
        public BusinessMessage[] newArray(int size) {
            return new BusinessMessage[size];
        }
    };

    public int getChatType() {
        return chatType;
    }

    public String getContent() {
        return content;
    }

    public String getExtraMsg() {
        return extraMsg;
    }

    public long getId() {
        return id;
    }

    public int getItype() {
        return itype;
    }

    public String getMaxVersion() {
        return maxVersion;
    }

    /**
     * Returns the model only when itype and the model's class agree: ITYPE_IMAGE needs an
     * ImageModel, ITYPE_RICH_TXT a RichTxtModel and ITYPE_CUSTOM a CustomModel. Any other type, or
     * a mismatch such as a RichTxtModel on an image message, gives null. The cast to T is
     * unchecked, so asking for the wrong type fails with ClassCastException at the caller.
     */
    @SuppressWarnings("unchecked")
    public <T> T getMediaModel() {
        if (mediaModel == null) {
            return null;
        }
        switch (itype) {
            case ITYPE_IMAGE:
                return mediaModel instanceof ImageModel ? (T) mediaModel : null;
            case ITYPE_RICH_TXT:
                return mediaModel instanceof RichTxtModel ? (T) mediaModel : null;
            case ITYPE_CUSTOM:
                return mediaModel instanceof CustomModel ? (T) mediaModel : null;
            default:
                return null;
        }
    }

    /**
     * Builds a debug dump of the message. The model is cast to Object before String.valueOf so
     * that the Object overload is chosen and a null model prints as "null".
     */
    public String getMessageDetailInfo() {
        return "BusinessMessage =\n"
                + "{business:" + getBusiness()
                + "senderNick:" + getSenderNick()
                + ",sessionId:" + getSessionId()
                + ",messageId:" + getMessageId()
                + ",minVersion:" + getMinVersion()
                + ",maxVersion:" + getMaxVersion()
                + ",showType:" + getShowType()
                + ",extraMsg:" + getExtraMsg()
                + ",groupId:" + getGroupId()
                + ",body:" + getBody()
                + ",date:" + getDate()
                + ",from:" + getFrom()
                + ",to:" + getTo()
                + ",type:" + getItype()
                + ",isRead:" + isRead()
                + ",fromMe:" + isFromMe()
                + ",isShow:" + isShow()
                + ",mediaModel:" + String.valueOf((Object) getMediaModel())
                + "}";
    }

    public String getMinVersion() {
        return minVersion;
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Prefers the parent's from field when it is non-empty, parsing it and caching the result in
     * senderId; e.g. from "10086" returns 10086. If from is not a number, the exception is printed
     * and the last stored senderId is returned unchanged.
     */
    public long getSenderId() {
        if (!TextUtils.isEmpty(getFrom())) {
            try {
                senderId = Long.parseLong(getFrom());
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

    public int getShowTimestamp() {
        return timestampType;
    }

    public int getShowType() {
        return showType;
    }

    public boolean isFromGroup() {
        return chatType == 1;
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public boolean isFromStar() {
        return isFromStar;
    }

    public boolean isMedia() {
        return mediaTypes.contains(getItype());
    }

    public boolean isRead() {
        return isRead;
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * Only timestampType 1 counts as showing the timestamp; every other value does not.
     */
    public boolean isShowTimestamp() {
        return timestampType == 1;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExtraMsg(String extraMsg) {
        this.extraMsg = extraMsg;
    }

    public void setFromMe(boolean fromMe) {
        isFromMe = fromMe;
    }

    public void setFromStar(boolean fromStar) {
        isFromStar = fromStar;
    }

    /**
     * Values below 1 clear the group id by passing null to the string overload, so 0 or -5 clears
     * it while 42 stores "42".
     */
    public void setGroupId(long groupId) {
        if (groupId < 1) {
            setGroupId(null);
            return;
        }
        setGroupId(String.valueOf(groupId));
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItype(int itype) {
        this.itype = itype;
    }

    public void setMaxVersion(String maxVersion) {
        this.maxVersion = maxVersion;
    }

    public void setMediaModel(BaseModel model) {
        mediaModel = model;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    /**
     * Keeps senderId and the parent's from field in step, so getSenderId parses back the same
     * number.
     */
    public void setSenderId(long senderId) {
        this.senderId = senderId;
        setFrom(String.valueOf(senderId));
    }

    public void setSenderNick(String senderNick) {
        this.senderNick = senderNick;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setShowTimestamp(int show) {
        timestampType = show;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    /**
     * Maps a text tag to its type code, e.g. "vcard" gives ITYPE_CARD and any unknown tag gives
     * ITYPE_ERROR. The tag must not be null, because switching on a null String throws
     * NullPointerException.
     */
    public int getItype(String type) {
        switch (type) {
            case "txt":
                return ITYPE_TEXT;

            case "audio":
                return ITYPE_AUDIO;

            case "img":
                return ITYPE_IMAGE;
            case "sight":
                return ITYPE_SIGHT;

            case "vcard":
                return ITYPE_CARD;

            case "richtxt":
                return ITYPE_RICH_TXT;

            case "alert":
                return ITYPE_ALERT;
            case "custom" :
                return ITYPE_CUSTOM;
            default:
                return ITYPE_ERROR;
        }
    }

    /**
     * Maps a type code to the tag written into the JSON body. Only text, image, rich text, alert
     * and custom have their own tag; every other code, such as ITYPE_AUDIO or ITYPE_CARD, falls
     * back to "txt".
     */
    public String getItypeText(int itype) {
        switch (itype) {
            case ITYPE_TEXT:
                return "txt";
            case ITYPE_IMAGE:
                return "img";
            case ITYPE_RICH_TXT:
                return "richtxt";
            case ITYPE_ALERT:
                return "alert";
            case ITYPE_CUSTOM:
                return "custom";
            default:
                return "txt";
        }
    }

    /**
     * Merges the message fields into the JSON body; returns "" on failure.
     */
    public String convertFieldToJson() {
        // Starts from the existing body when there is one, so keys not written below are kept and
        // same-named keys are overwritten.
        String converKey = "";
        try {
            JSONObject jsonObject;
            if (TextUtils.isEmpty(getBody())) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(getBody());
            }
            // For images, the param object is parsed out of the body, its filepath entry is
            // dropped and the object is put back. If the body has no param, optString yields "",
            // the parse throws, and the method returns "" for that message.
            if ((getItype()) == ITYPE_IMAGE) {
                JSONObject paramObj = new JSONObject(jsonObject.optString(BODY_KEY_PARAM));
                Object filepath = paramObj.remove("filepath");
                if (filepath != null) {
                    jsonObject.remove(BODY_KEY_PARAM);
                    jsonObject.put(BODY_KEY_PARAM, paramObj);
                }
            }
            // With org.json, putting a null value removes the key, so null content, versions or
            // extraMsg leave no entry in the result.
            jsonObject.put(BODY_KEY_TYPE, getItypeText(getItype()));
            jsonObject.put(BODY_KEY_MSG, getContent());
            jsonObject.put(BODY_KEY_NICKNAME, getSenderNick());
            jsonObject.put(BODY_KEY_MINVERSION, getMinVersion());
            jsonObject.put(BODY_KEY_MAXVERSION, getMaxVersion());
            jsonObject.put(BODY_KEY_SHOW_TYPE, getShowType());
            jsonObject.put(BODY_KEY_EXTRAMSG, getExtraMsg());
            // Platform is written only when it is non-empty; otherwise any platform key already in
            // the body is kept.
            if (!TextUtils.isEmpty(getPlatform())) {
                jsonObject.put(BODY_KEY_PLATFORM, getPlatform());
            }
            converKey = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return converKey;
    }

    /**
     * Two messages are equal only when both have non-empty message ids that match and their
     * isFromMe flags are the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof BusinessMessage) {
            BusinessMessage temp = (BusinessMessage) obj;
            if (!TextUtils.isEmpty(this.getMessageId()) && !TextUtils.isEmpty(temp.getMessageId())) {
                if (TextUtils.equals(this.getMessageId(), temp.getMessageId()) && isFromMe == temp.isFromMe()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Orders by date ascending, older first; equal dates compare as 0.
     */
    @Override
    public int compareTo(BusinessMessage o) {
        if (getDate() == o.getDate()) {
            return 0;
        }
        return getDate() > o.getDate() ? 1 : -1;
    }

    /**
     * Hashes the message id alone, which stays consistent with equals because equal messages share
     * an id.
     */
    @Override
    public int hashCode() {
        int PRIME = 31;
        int product = 1;
        product = PRIME * product + this.getMessageId().hashCode();
        return product;
    }
}
