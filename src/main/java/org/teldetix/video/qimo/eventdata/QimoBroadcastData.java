/*
 * Event message that carries a numeric type and a text content, sent through the event-bus base
 * class and parcelable across processes. The fields default to -1 and null. reset returns them to
 * those defaults so a reused instance carries no earlier data. In the parcel, the base class data
 * comes first, then the type, then the content.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class QimoBroadcastData extends BaseEventBusMessageEvent<QimoBroadcastData> implements Parcelable {
    public static final Parcelable.Creator<QimoBroadcastData> CREATOR = new Parcelable.Creator<QimoBroadcastData>() {
        public QimoBroadcastData createFromParcel(Parcel in) {
            return new QimoBroadcastData(in);
        }

        public QimoBroadcastData[] newArray(int size) {
            return new QimoBroadcastData[size];
        }
    };

    protected int mType     = -1;
    protected String mContent = null;

    public QimoBroadcastData(int type, String content) {
        mType = type;
        mContent = content;
    }

    public String getContent() {
        return mContent;
    }

    public int getType() {
        return mType;
    }

    @Override
    public void reset() {
        // Clears the base state first and then this class's own fields, matching the defaults
        // given in the field declarations.
        super.reset();

        mType = -1;
        mContent = null;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        out.writeInt(mType);
        out.writeString(mContent);
    }


    /**
     * Public, unlike the protected Parcel constructors of the result classes; the reads must
     * mirror the order used in writeToParcel.
     */
    public QimoBroadcastData(Parcel in) {
        super(in);

        mType = in.readInt();
        mContent = in.readString();
    }
}
