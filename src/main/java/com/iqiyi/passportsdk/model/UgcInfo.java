/*
 * Parcelable holder for a user's UGC profile data: follow and fan counts, credit, video counts,
 * verification flags, the space template and basic identity fields. It is written to and rebuilt
 * from a Parcel field by field.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UgcInfo implements Parcelable {
    /**
     * Values for spaceShowTemplate, compared as strings rather than numbers.
     */
    public static final String SPACE_SUPER = "2";
    public static final String SPACE_NORMAL = "1";

    public String code;
    public int friendsFollow; // 关注人数
    public int friendsFans; // 粉丝人数
    public String creditTotal;
    public int videos;
    public int isVerify; // 是否v认证
    /**
     * Starts as SPACE_NORMAL only for objects built with the no-argument constructor. The Parcel
     * constructor overwrites it with whatever was written, including null.
     */
    public String spaceShowTemplate = SPACE_NORMAL; // 空间达人：1-普通达人；2-空间达人
    public int verify_type; // v认证类型
    public int friendsType; // 好友类型
    public String uid;
    public String uname;
    public String avatar;
    public int publishVideoCount;

    public UgcInfo(){ }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes all 13 fields in a fixed order. The Parcel constructor must read them in exactly
        // this order and with the same types, or every later field gets the wrong value.
        dest.writeString(this.code);
        dest.writeInt(this.friendsFollow);
        dest.writeInt(this.friendsFans);
        dest.writeString(this.creditTotal);
        dest.writeInt(this.videos);
        dest.writeInt(this.isVerify);
        dest.writeString(this.spaceShowTemplate);
        dest.writeInt(this.verify_type);
        dest.writeInt(this.friendsType);
        dest.writeString(this.uid);
        dest.writeString(this.uname);
        dest.writeString(this.avatar);
        dest.writeInt(this.publishVideoCount);
    }

    /**
     * Mirrors writeToParcel step for step. Adding a field means adding it at the same position in
     * both methods.
     */
    protected UgcInfo(Parcel in) {
        this.code = in.readString();
        this.friendsFollow = in.readInt();
        this.friendsFans = in.readInt();
        this.creditTotal = in.readString();
        this.videos = in.readInt();
        this.isVerify = in.readInt();
        this.spaceShowTemplate = in.readString();
        this.verify_type = in.readInt();
        this.friendsType = in.readInt();
        this.uid = in.readString();
        this.uname = in.readString();
        this.avatar = in.readString();
        this.publishVideoCount = in.readInt();
    }

    /**
     * Used by the platform to rebuild UgcInfo instances from a Parcel.
     */
    public static final Creator<UgcInfo> CREATOR = new Creator<UgcInfo>() {
        @Override
        public UgcInfo createFromParcel(Parcel source) {return new UgcInfo(source);}

        @Override
        public UgcInfo[] newArray(int size) {return new UgcInfo[size];}
    };
}
