/*
 * Media model for raw messages: it holds an integer subtype and a JSON parameter string, and it
 * has no URL. BusinessMessage returns it from getMediaModel only when itype is ITYPE_RAW.
 * Parcelling writes subType and then param, and the Parcel constructor reads them back in that
 * order.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.x_imsdk.core.entity.model.BaseModel;

import java.io.Serializable;

/**
 * 原始消息的媒体类型
 */

public class RawModel extends BaseModel implements Serializable, Parcelable {
    // 消息类型相关字段
    private int subType;
    // 消息的body解析的对象
    private String param; //json

    public RawModel() {
    }

    /**
     * Always null; the content of a raw message lives in param.
     */
    @Override
    public String getUrl() {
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
        return "RawModel{" +
                ", subType=" + subType +
                ", param=" + param +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these two fields, so the Parcel constructor must read exactly two values, in
     * this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.subType);
        dest.writeString(this.param);
    }

    /**
     * Reads subType before param to match writeToParcel.
     */
    public RawModel(Parcel in) {
        this.subType = in.readInt();
        this.param = in.readString();
    }

    public static final Parcelable.Creator<RawModel> CREATOR = new Parcelable.Creator<RawModel>() {
        @Override
        public RawModel createFromParcel(Parcel source) {
            return new RawModel(source);
        }

        @Override
        public RawModel[] newArray(int size) {
            return new RawModel[size];
        }
    };
}
