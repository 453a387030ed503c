/*
 * Carries a notice message: the common message plus a custom type string, with getType always
 * reporting "notice". It parcels the parent's fields followed by customType, and the Parcel
 * constructor reads them back in that same order.
 */
package com.iqiyi.x_imsdk.core.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iqiyi.x_imsdk.core.entity.base.CommonMessage;

import java.io.Serializable;

public class BusinessNotice extends CommonMessage implements Serializable,Parcelable {

    private String customType;

    /**
     * A body is required, since there is no no-argument constructor.
     */
    public BusinessNotice(String body) {
        super(body);
    }


    public String getCustomType() {
        return customType;
    }

    /**
     * Returns this so the call can be chained straight after construction.
     */
    public BusinessNotice setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    public String getType() {
        return "notice";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customType);
    }

    protected BusinessNotice(Parcel in) {
        super(in);
        customType = in.readString();
    }

    public static final Creator<BusinessNotice> CREATOR = new Creator<BusinessNotice>() {
        @Override
        public BusinessNotice createFromParcel(Parcel in) {
            return new BusinessNotice(in);
        }

        @Override
        public BusinessNotice[] newArray(int size) {
            return new BusinessNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
