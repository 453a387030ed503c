/*
 * A message whose type always reports as CUSTOM with custom type "notice" and whose body can only
 * be set through the constructor; its extra customType string is parcelled after all the base
 * fields.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseNotice extends BaseMessage implements Parcelable {
    private String customType;

    public BaseNotice(String body) {
        super(body);
    }

    protected BaseNotice(Parcel in) {
        super(in);
        customType = in.readString();
    }

    public static final Creator<BaseNotice> CREATOR = new Creator<BaseNotice>() {
        @Override
        public BaseNotice createFromParcel(Parcel in) {
            return new BaseNotice(in);
        }

        @Override
        public BaseNotice[] newArray(int size) {
            return new BaseNotice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(customType);
    }

    /**
     * Ignores the type field. It also writes "notice" into the shared CUSTOM constant, so any
     * other message holding CUSTOM then reports "notice" as well.
     */
    @Override
    public Type getType() {
        return BaseMessage.Type.CUSTOM.setCustomType("notice");
    }

    public String getCustomType() {
        return customType;
    }

    public BaseNotice setCustomType(String customType) {
        this.customType = customType;
        return this;
    }

    /**
     * Does nothing. The body given to the constructor is kept, because super(body) assigns the
     * field directly rather than going through this setter.
     */
    @Override
    public BaseMessage setBody(String body) {
        return this;
    }
}
