/*
 * Holds a subtype number and a raw param string for one kind of message payload. ModelFactory
 * builds it from JSON, and it moves between Android components as a Parcel. writeToParcel and the
 * Parcel constructor must use the same field order, and Android uses CREATOR to rebuild instances.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class CustomModel extends BaseModel implements Serializable, Parcelable {

    private int subType;
    private String param;

    public CustomModel() {

    }

    @Override
    public String getUrl() {
        // Custom payloads carry no URL, so this is always null.
        return null;
    }

    public String getParam() {
        return param;
    }

    public int getSubType() {
        return subType;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public String toString() {
        return "CustomModel{" +
                ", subType=" + subType +
                ", param=" + param +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(subType);
        dest.writeString(param);
    }

    public static final Creator<CustomModel> CREATOR = new Creator<CustomModel>() {
        @Override
        public CustomModel createFromParcel(Parcel source) {
            return new CustomModel(source);
        }

        @Override
        public CustomModel[] newArray(int size) {
            return new CustomModel[size];
        }
    };

    /**
     * Reads subType and then param, the order writeToParcel writes them; swapping either side
     * would mix the fields.
     */
    public CustomModel(Parcel in) {
        this.subType = in.readInt();
        this.param = in.readString();
    }
}
