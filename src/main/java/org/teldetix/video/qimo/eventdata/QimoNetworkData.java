/*
 * Carries a connection flag and a status string, and has no event-bus base class. Its parcel
 * therefore holds only these two values: the flag written through ParcelTool, then the status
 * string. getResult returns the flag that was passed as isConnected.
 */
package org.teldetix.video.qimo.eventdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;

@Keep
public class QimoNetworkData implements Parcelable {
    public static final Parcelable.Creator<QimoNetworkData> CREATOR = new Parcelable.Creator<QimoNetworkData>() {

        public QimoNetworkData createFromParcel(Parcel in) {
            // The value is built and returned directly, with no post-processing after
            // construction.
            QimoNetworkData data =new QimoNetworkData(in);
            return data;
        }

        public QimoNetworkData[] newArray(int size) {
            return new QimoNetworkData[size];
        }
    };

    private boolean mResult = false;
    private String mStatus = null;

    public QimoNetworkData(boolean isConnected, String status) {
        mResult = isConnected;
        mStatus = status;
    }

    public boolean getResult() {
        return mResult;
    }

    public String getStatus() {
        return mStatus;
    }

    public int describeContents() {
        return 0;
    }
    /**
     * Order is flag then status, and the Parcel constructor reads in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        ParcelTool.writeBooleanToParcel(dest, mResult);
        dest.writeString(mStatus);
    }
    protected QimoNetworkData(Parcel in){
        mResult = ParcelTool.readBooleanFromParcel(in);
        // The status may be null; writeString and readString preserve that null.
        mStatus = in.readString();
    }
}
