/*
 * Returns the volume level reported by a cast action alongside its error code. The volume is one
 * int written after the base code and read back at the same position.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class QimoActionVolumeResult extends QimoActionBaseResult implements Parcelable {
    public static final Parcelable.Creator<QimoActionVolumeResult> CREATOR =
            new Parcelable.Creator<QimoActionVolumeResult>() {
        public QimoActionVolumeResult createFromParcel(Parcel in) {
            return new QimoActionVolumeResult(in);
        }

        public QimoActionVolumeResult[] newArray(int size) {
            return new QimoActionVolumeResult[size];
        }
    };

    private int mVolume;

    /**
     * No range is enforced, so whatever volume the caller passes is stored and parcelled
     * unchanged.
     */
    public QimoActionVolumeResult(int errorCode, int volume) {
        super(errorCode);
        mVolume = volume;
    }

    public int getVolume() {
        return mVolume;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mVolume);
    }


    protected QimoActionVolumeResult(Parcel in) {
        super(in);
        // Must follow super(in), because the base error code occupies the first int in the parcel.
        mVolume = in.readInt();
    }
}
