/*
 * Carries a user's id, name and url, plus a type string, across Android Parcel boundaries. Each
 * Parcelable writes its fields in writeToParcel and reads them back in the same order in its
 * Parcel constructor. The CREATOR constants are what the platform calls to rebuild instances.
 * UserInfoBean is nested as a parcelable child, so writing the outer object also writes the child.
 */
package com.iqiyi.dataloader.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class StaticUserInfo implements Parcelable {
    public UserInfoBean userInfo;
    public String type;

    public StaticUserInfo() {
    }

    /**
     * Returns 0 because neither class holds file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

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
            dest.writeLong(this.uid);
            dest.writeString(this.name);
            dest.writeString(this.url);
        }

        /**
         * Reads must mirror writeToParcel exactly: the long uid, then name, then url. Reordering
         * either side shifts every later read.
         */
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the child's class name before its data, or a null marker, so a
        // null userInfo is allowed and reads back as null.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeString(this.type);
    }

    protected StaticUserInfo(Parcel in) {
        // The class loader lets the parcel resolve the UserInfoBean class name written by
        // writeParcelable.
        this.userInfo = in.readParcelable(UserInfoBean.class.getClassLoader());
        this.type = in.readString();
    }

    public static final Creator<StaticUserInfo> CREATOR = new Creator<StaticUserInfo>() {
        @Override
        public StaticUserInfo createFromParcel(Parcel source) {
            return new StaticUserInfo(source);
        }

        @Override
        public StaticUserInfo[] newArray(int size) {
            return new StaticUserInfo[size];
        }
    };
}
