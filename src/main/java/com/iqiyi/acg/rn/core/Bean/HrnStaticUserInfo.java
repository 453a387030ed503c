/*
 * Carries a user's uid, name and url together with a type string, and lets both objects be written
 * to and read from an Android Parcel. The outer object writes its nested UserInfoBean through
 * writeParcelable and then writes the type. Reading happens in the same order, and each CREATOR
 * rebuilds an object through the matching protected Parcel constructor.
 */
package com.iqiyi.acg.rn.core.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class HrnStaticUserInfo implements Parcelable {

    public UserInfoBean userInfo;
    public String type;

    public static class UserInfoBean implements Parcelable {

        public long uid;
        public String name;
        public String url;

        public UserInfoBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor must read in exactly this order (uid, then name, then url),
            // or the fields come back shifted or corrupted.
            dest.writeLong(this.uid);
            dest.writeString(this.name);
            dest.writeString(this.url);
        }

        protected UserInfoBean(Parcel in) {
            this.uid = in.readLong();
            this.name = in.readString();
            this.url = in.readString();
        }

        public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
            @Override
            public UserInfoBean createFromParcel(Parcel source) {
                return new UserInfoBean(source);
            }

            @Override
            public UserInfoBean[] newArray(int size) {
                return new UserInfoBean[size];
            }
        };
    }

    public HrnStaticUserInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the class name along with the data, and a null userInfo comes
        // back as null on read.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.type);
    }

    protected HrnStaticUserInfo(Parcel in) {
        // The class loader passed here is what lets the Parcel locate UserInfoBean when it
        // rebuilds the nested object.
        this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Creator<HrnStaticUserInfo> CREATOR = new Creator<HrnStaticUserInfo>() {
        @Override
        public HrnStaticUserInfo createFromParcel(Parcel source) {
            return new HrnStaticUserInfo(source);
        }

        @Override
        public HrnStaticUserInfo[] newArray(int size) {
            return new HrnStaticUserInfo[size];
        }
    };
}
