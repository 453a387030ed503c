/*
 * A parcelable message subclass that adds no fields of its own: it reports the message type's
 * custom type string as its command type and parcels exactly the base message layout.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseCommand extends BaseMessage implements Parcelable {

    /**
     * The value comes from the shared Type constant, so a TEXT type gives "txt", while a constant
     * with no custom string, such as AUDIO, gives its lowercased name "audio".
     */
    public String getCmdType() {
        return getType().getCustomType();
    }

    public BaseCommand(String body) {
        super(body);
    }

    protected BaseCommand(Parcel in) {
        super(in);
    }

    public static final Creator<BaseCommand> CREATOR = new Creator<BaseCommand>() {
        @Override
        public BaseCommand createFromParcel(Parcel in) {
            return new BaseCommand(in);
        }

        @Override
        public BaseCommand[] newArray(int size) {
            return new BaseCommand[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

}
