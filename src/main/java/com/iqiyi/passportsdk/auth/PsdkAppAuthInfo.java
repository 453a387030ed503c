/*
 * Parcelable carrier for three strings describing an app during authorization: agent type, name
 * and icon. The CREATOR rebuilds instances through the Parcel constructor.
 */
package com.iqiyi.passportsdk.auth;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class PsdkAppAuthInfo implements Parcelable {
    public String agentType;//代理类型
    public String appName;//应用名称
    public String appIcon;//应用图标

    public PsdkAppAuthInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads fields in this same order, so both sides must change
        // together; null strings round-trip as null.
        dest.writeString(agentType);
        dest.writeString(appName);
        dest.writeString(appIcon);
    }

    protected PsdkAppAuthInfo(Parcel in) {
        agentType = in.readString();
        appName = in.readString();
        appIcon = in.readString();
    }

    public static final Creator<PsdkAppAuthInfo> CREATOR = new Creator<PsdkAppAuthInfo>() {
        @Override
        public PsdkAppAuthInfo createFromParcel(Parcel in) {
            return new PsdkAppAuthInfo(in);
        }

        @Override
        public PsdkAppAuthInfo[] newArray(int size) {
            return new PsdkAppAuthInfo[size];
        }
    };
}
