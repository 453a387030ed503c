/*
 * Holds the outcome of a bind request: a return code, a message, and text fields for privilege,
 * choice, tip and bind type. It is passed across Android Parcels and can be printed through
 * toString as labelled lines.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBindInfo implements Parcelable {

    // 请求操作返回码
    public String code = "";
    // 统一返回消息msg
    public String message = "";
    public String privilegeContent;
    public String chooseContent;
    public String tip;
    public String bindType;

    public UserBindInfo() {
    }

    @Override
    public String toString() {
        // Builds labelled lines between start and end markers, ending each line with a newline.
        StringBuffer sb = new StringBuffer("UserBindInfo start");
        sb.append("\n");
        sb.append("mCode ").append(code);
        sb.append("\n");
        sb.append("mMsg ").append(message);
        sb.append("\n");
        sb.append("privilege_content ").append(privilegeContent);
        sb.append("\n");
        sb.append("choose_content ").append(chooseContent);
        sb.append("\n");
        sb.append("choose_content ").append(chooseContent);
        sb.append("\n");
        sb.append("bind_type ").append(bindType);
        sb.append("\n");
        sb.append("UserBindInfo end");
        sb.append("\n");
        return sb.toString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes six strings in a fixed order, and the Parcel constructor reads them back in
        // exactly this order, so adding a field means changing both.
        dest.writeString(this.code);
        dest.writeString(this.message);
        dest.writeString(this.privilegeContent);
        dest.writeString(this.chooseContent);
        dest.writeString(this.tip);
        dest.writeString(this.bindType);
    }

    /**
     * code and message start as empty strings in a new bean, but a bean read from a Parcel holds
     * whatever was written, including null.
     */
    protected UserBindInfo(Parcel in) {
        this.code = in.readString();
        this.message = in.readString();
        this.privilegeContent = in.readString();
        this.chooseContent = in.readString();
        this.tip = in.readString();
        this.bindType = in.readString();
    }

    public static final Creator<UserBindInfo> CREATOR = new Creator<UserBindInfo>() {
        @Override
        public UserBindInfo createFromParcel(Parcel source) {
            return new UserBindInfo(source);
        }

        @Override
        public UserBindInfo[] newArray(int size) {
            return new UserBindInfo[size];
        }
    };
}
