/*
 * Parcelable carrier passed between the service and its clients. It holds the login flag, the
 * encrypted login name and the encrypted token. Fields are written as a byte followed by two
 * strings and read back in exactly that order, so any added field must be written and read at the
 * same position in both methods.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class InterflowObj implements Parcelable {
    public boolean isIqiyiLogin;
    public String iqiyiLoginName;
    public String interflowToken;

    public InterflowObj() {}

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel in) {
            return new InterflowObj(in);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A boolean is stored as one byte, 1 or 0. Reading treats any nonzero byte as true.
        dest.writeByte(isIqiyiLogin ? (byte) 1 : (byte) 0);
        dest.writeString(iqiyiLoginName);
        dest.writeString(interflowToken);
    }

    protected InterflowObj(Parcel in) {
        isIqiyiLogin = in.readByte() != 0;
        iqiyiLoginName = in.readString();
        interflowToken = in.readString();
    }
}
