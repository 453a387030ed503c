/*
 * Holds the list of jump spans for a rich-text message, filled by ModelFactory from
 * JsonParser2.parseJumpArray. The list is parcelled with writeList and rebuilt with readArrayList.
 * That read uses RichTxtMsgJump's class loader so Android can find each item's CREATOR.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class RichTxtModel extends BaseModel implements Serializable, Parcelable {

    public static final String BODY_KEY_PARAM_ARRAY = "paramArray";
    public static final String PARAM_KEY_BIZ_ID = "biz_id";
    public static final String PARAM_KEY_JUMP_PARAMS = "jump";
    public static final String PARAM_KEY_LENGTH = "length";
    public static final String PARAM_KEY_LOCATION = "location";

    private List<RichTxtMsgJump> paramArray;

    public RichTxtModel() {

    }

    @Override
    public String getUrl() {
        // Rich text carries no URL, so this is always null.
        return null;
    }

    public List<RichTxtMsgJump> getParamArray() {
        return paramArray;
    }

    public void setParamArray(List<RichTxtMsgJump> paramArray) {
        this.paramArray = paramArray;
    }

    @Override
    public String toString() {
        return "RichTxtModel{" +
                ", paramArray=" + paramArray +
                "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each element is written as a Parcelable through RichTxtMsgJump.writeToParcel, and a null
        // list is written as a null marker.
        dest.writeList(paramArray);
    }

    public static final Creator<RichTxtModel> CREATOR = new Creator<RichTxtModel>() {
        @Override
        public RichTxtModel createFromParcel(Parcel source) {
            return new RichTxtModel(source);
        }

        @Override
        public RichTxtModel[] newArray(int size) {
            return new RichTxtModel[size];
        }
    };

    public RichTxtModel(Parcel in) {
        // A null list written by writeList reads back as null; otherwise this returns a new
        // ArrayList with rebuilt elements.
        this.paramArray = in.readArrayList(RichTxtMsgJump.class.getClassLoader());
    }
}
