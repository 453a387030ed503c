/*
 * An event-bus message with no fields of its own. Parceling writes and reads only what
 * BaseEventBusMessageEvent handles, and CREATOR rebuilds instances through the protected Parcel
 * constructor.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class CallerClientData extends BaseEventBusMessageEvent<CallerClientData> implements Parcelable {

    public CallerClientData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds nothing to the parent's data. Any new field must be written here and read in the
        // Parcel constructor in the same order.
        super.writeToParcel(dest, flags);
    }

    protected CallerClientData(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<CallerClientData> CREATOR = new Parcelable.Creator<CallerClientData>() {
        @Override
        public CallerClientData createFromParcel(Parcel source) {
            return new CallerClientData(source);
        }

        @Override
        public CallerClientData[] newArray(int size) {
            return new CallerClientData[size];
        }
    };
}
