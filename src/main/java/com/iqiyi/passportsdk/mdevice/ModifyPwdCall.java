/*
 * Carries a single int type through an Android Parcel, for example as an intent extra; create
 * builds one directly and CREATOR rebuilds one from a parcel.
 */
package com.iqiyi.passportsdk.mdevice;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设置或修改密码跳转 entity对象
 * */
public class ModifyPwdCall implements Parcelable {
    public int type;

    public static final Creator<ModifyPwdCall> CREATOR = new Creator<ModifyPwdCall>() {
        @Override
        public ModifyPwdCall createFromParcel(Parcel in) {
            return new ModifyPwdCall(in);
        }

        @Override
        public ModifyPwdCall[] newArray(int size) {
            return new ModifyPwdCall[size];
        }
    };
    public ModifyPwdCall() {}

    public static ModifyPwdCall create(int type) {
        ModifyPwdCall call = new ModifyPwdCall();
        call.type = type;
        return call;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
    }
    /**
     * Reads the fields in the exact order writeToParcel writes them, so any added field must be
     * written and read at the same position.
     */
    protected ModifyPwdCall(Parcel in) {
        type = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
