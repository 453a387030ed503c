/*
 * Event message that announces whether an earphone is connected. The base class data goes into the
 * parcel first, then the flag is written through ParcelTool. reset sets the flag back to false, so
 * a reused event does not report an old connection.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;
import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class QimoEarphoneStateData extends BaseEventBusMessageEvent<QimoEarphoneStateData> implements Parcelable {
    public static final Parcelable.Creator<QimoEarphoneStateData> CREATOR = new Parcelable.Creator<QimoEarphoneStateData>() {
        public QimoEarphoneStateData createFromParcel(Parcel in) {
            return new QimoEarphoneStateData(in);
        }

        public QimoEarphoneStateData[] newArray(int size) {
            return new QimoEarphoneStateData[size];
        }
    };

    /**
     * Defaults to false, the same value that reset restores.
     */
    protected boolean mIsEarphoneOn = false;

    public QimoEarphoneStateData(boolean isEarphoneOn) {
        mIsEarphoneOn = isEarphoneOn;
    }

    public boolean isEarphoneOn() {
        return mIsEarphoneOn;
    }

    @Override
    public void reset() {
        super.reset();

        mIsEarphoneOn = false;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);

        // Encoded with ParcelTool, so the reading constructor must decode the flag with the
        // matching ParcelTool reader.
        ParcelTool.writeBooleanToParcel(out, mIsEarphoneOn);
    }


    public QimoEarphoneStateData(Parcel in) {
        super(in);

        // Read only after super(in) has consumed the base class data, mirroring the write order.
        mIsEarphoneOn = ParcelTool.readBooleanFromParcel(in);
    }
}
