package com.iqiyi.passportsdk.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pending authorization asked of this app (a QR scan, another app's or a web page's request),
 * handed to the authorization screen as its "INTENT_LOGINCALL" extra: its type (0 and 2 a sign-in
 * on another device, 1 a web page, 3 another app), the token it carries, its value (the page's
 * URL, the asking app's package), the message to show, the asking side's name and icon, the
 * device, and where it came from (from, entry, return URL).
 */
public class AuthorizationCall implements Parcelable {
    public int type;
    public String token;
    public String value;
    public String message;
    public String name;
    public String iconUrl;
    public String deviceId;
    public String from;
    public String entry;
    public String returnUrl;

    public AuthorizationCall() {
    }

    protected AuthorizationCall(Parcel in) {
        type = in.readInt();
        token = in.readString();
        value = in.readString();
        message = in.readString();
        name = in.readString();
        iconUrl = in.readString();
        deviceId = in.readString();
        from = in.readString();
        entry = in.readString();
        returnUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(token);
        dest.writeString(value);
        dest.writeString(message);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(deviceId);
        dest.writeString(from);
        dest.writeString(entry);
        dest.writeString(returnUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorizationCall> CREATOR = new Creator<AuthorizationCall>() {
        @Override
        public AuthorizationCall createFromParcel(Parcel in) {
            return new AuthorizationCall(in);
        }

        @Override
        public AuthorizationCall[] newArray(int size) {
            return new AuthorizationCall[size];
        }
    };
}
