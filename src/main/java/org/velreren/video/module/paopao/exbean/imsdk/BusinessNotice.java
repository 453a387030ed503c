/*
 * Notice counterpart of BusinessMessage: it keeps every CommonMessage field and adds only a custom
 * type string, which is parcelled after the inherited fields.
 */
package org.velreren.video.module.paopao.exbean.imsdk;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

//业务层通知类型
public class BusinessNotice extends CommonMessage implements Serializable, Parcelable {
    // 消息类型相关字段
    private String customType;

    public BusinessNotice(String body) {
        super(body);
    }

    /**
     * Fixed tag: every notice reports "notice", whatever its body or custom type.
     */
    public String getType() {
        return "notice";
    }

    public String getCustomType() {
        return customType;
    }

    /**
     * Returns this so the call can be chained right after construction.
     */
    public BusinessNotice setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.customType);
    }

    /**
     * Reads the inherited fields first, matching writeToParcel, and only then customType.
     */
    protected BusinessNotice(Parcel in) {
        super(in);
        this.customType = in.readString();
    }

    public static final Parcelable.Creator<BusinessNotice> CREATOR = new Parcelable.Creator<BusinessNotice>() {
        @Override
        public BusinessNotice createFromParcel(Parcel source) {
            return new BusinessNotice(source);
        }

        @Override
        public BusinessNotice[] newArray(int size) {
            return new BusinessNotice[size];
        }
    };
}
