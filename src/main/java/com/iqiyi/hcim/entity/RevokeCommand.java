/*
 * Represents the revoke of an earlier message, parsed from the server's JSON by fill or built
 * locally from a message id or store id. fill reads the revoke object, requires a message id,
 * derives the recipient from groupId or userId and maps the privacy index to an enum constant.
 * Parceling writes the store id and then the message id after the base fields.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class RevokeCommand extends BaseCommand implements Parcelable {

    private String revokeMessageId;
    private long revokeStoreId;

    public RevokeCommand(String revokeMessageId) {
        super("");
        this.revokeMessageId = revokeMessageId;
    }

    @Deprecated
    public RevokeCommand(long revokeStoreId) {
        super("");
        this.revokeStoreId = revokeStoreId;
    }

    // maps the privacy index to its enum constant, null when out of range
    private static BaseMessage.PrivacyType convert(int origin) {
        BaseMessage.PrivacyType[] privacyTypes = BaseMessage.PrivacyType.values();

        // A negative origin passes this test and throws from the array lookup; fill's catch then
        // returns null.
        if (origin >= privacyTypes.length) {
            return null;
        }

        return privacyTypes[origin];
    }

    public static RevokeCommand fill(JSONObject object) {
        RevokeCommand revokeCommand = null;

        // Any exception, such as a missing revoke object, ends in a null result through the catch
        // below.
        try {
            JSONObject revokeObj = object.optJSONObject("revoke");
            // A missing privacy key reads as 0, which maps to the first PrivacyType constant.
            int sTypeInt = revokeObj.optInt("privacy");
            String from = revokeObj.optString("from");
            String messageId = revokeObj.optString("messageId");
            String to, groupId;

            if (TextUtils.isEmpty(messageId)) {
                return null;
            }

            to = groupId = "";

            // A group id wins over a user id. For {"groupId":42,"userId":7}, both to and groupId
            // become "42". With only userId 7, to is "7" and groupId stays empty. With neither
            // key, both are empty.
            if (!revokeObj.isNull("groupId")) {
                groupId = String.valueOf(revokeObj.optLong("groupId"));
                to = groupId;
            } else if (!revokeObj.isNull("userId")) {
                to = String.valueOf(revokeObj.optLong("userId"));
            }

            // revokeStoreId is not read from the JSON and stays 0.
            revokeCommand = new RevokeCommand(messageId);
            revokeCommand.setFrom(from).setTo(to).setGroupId(groupId).setPrivacyType(convert(sTypeInt));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return revokeCommand;
    }

    public String getRevokeMessageId() {
        return revokeMessageId;
    }

    public long getRevokeStoreId() {
        return revokeStoreId;
    }

    public RevokeCommand setRevokeMessageId(String revokeMessageId) {
        this.revokeMessageId = revokeMessageId;
        return this;
    }

    public RevokeCommand setRevokeStoreId(long revokeStoreId) {
        this.revokeStoreId = revokeStoreId;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(this.revokeStoreId);
        dest.writeString(this.revokeMessageId);
    }

    protected RevokeCommand(Parcel in) {
        super(in);
        this.revokeStoreId = in.readLong();
        this.revokeMessageId = in.readString();
    }

    public static final Parcelable.Creator<RevokeCommand> CREATOR = new Parcelable.Creator<RevokeCommand>() {
        @Override
        public RevokeCommand createFromParcel(Parcel source) {
            return new RevokeCommand(source);
        }

        @Override
        public RevokeCommand[] newArray(int size) {
            return new RevokeCommand[size];
        }
    };
}
