/*
 * Holds one error text that can travel by Java serialization or through an Android Parcel, where
 * it is the only value written and read.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BaseError implements Serializable, Parcelable {
    private String errorInfo;

    public BaseError() {
    }

    protected BaseError(Parcel in) {
        errorInfo = in.readString();
    }

    public static final Creator<BaseError> CREATOR = new Creator<BaseError>() {
        @Override
        public BaseError createFromParcel(Parcel in) {
            return new BaseError(in);
        }

        @Override
        public BaseError[] newArray(int size) {
            return new BaseError[size];
        }
    };

    public String getErrorInfo() {
        return errorInfo;
    }

    /**
     * Returns this so calls can be chained, e.g. new BaseError().setErrorInfo(text).
     */
    public BaseError setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
        return this;
    }

    /**
     * Returns the stored text as is, so the result is null when no text was ever set.
     */
    @Override
    public String toString() {
        return errorInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorInfo);
    }
}
