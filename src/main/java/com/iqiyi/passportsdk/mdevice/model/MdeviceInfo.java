/*
 * Carries one device's type, flag, support status, id and a nested account state across Android
 * Parcels. writeToParcel and the Parcel constructor must keep the same field order. The nested
 * Account_in_process is written and read as a separate Parcelable through its own CREATOR.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MdeviceInfo implements Parcelable {

    public int deviceType;
    public int deviceFlag;
    // 是否在支持设备列表
    public boolean isSupported;
    // 设备id
    public String deviceId;

    public Account_in_process account;

    /**
     * Login flag and account state for the device's account. It is written as a byte (1 or 0)
     * followed by an int, and the protected Parcel constructor reads them back in that same order.
     */
    public static class Account_in_process implements Parcelable {
        // 是否已经登录
        public boolean isLoggedIn;
        public int accountState;

        public Account_in_process() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte(this.isLoggedIn ? (byte) 1 : (byte) 0);
            dest.writeInt(this.accountState);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        protected Account_in_process(Parcel in) {
            this.isLoggedIn = in.readByte() != 0;
            this.accountState = in.readInt();
        }

        public static final Creator<Account_in_process> CREATOR = new Creator<Account_in_process>() {
            @Override
            public Account_in_process createFromParcel(Parcel source) {
                return new Account_in_process(source);
            }

            @Override
            public Account_in_process[] newArray(int size) {
                return new Account_in_process[size];
            }
        };
    }

    public MdeviceInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.deviceType);
        dest.writeInt(this.deviceFlag);
        dest.writeByte(this.isSupported ? (byte) 1 : (byte) 0);
        dest.writeString(this.deviceId);

        // A null account is written as a null marker, so readParcelable on the other side returns
        // null.
        dest.writeParcelable(this.account, flags);
    }

    protected MdeviceInfo(Parcel in) {
        this.deviceType = in.readInt();
        this.deviceFlag = in.readInt();
        this.isSupported = in.readByte() != 0;
        this.deviceId = in.readString();

        // Uses the nested class's loader so the Parcel can find Account_in_process's CREATOR when
        // rebuilding it.
        this.account = in.readParcelable(Account_in_process.class.getClassLoader());
    }

    public static final Creator<MdeviceInfo> CREATOR = new Creator<MdeviceInfo>() {
        @Override
        public MdeviceInfo createFromParcel(Parcel source) {
            return new MdeviceInfo(source);
        }

        @Override
        public MdeviceInfo[] newArray(int size) {
            return new MdeviceInfo[size];
        }
    };
}
