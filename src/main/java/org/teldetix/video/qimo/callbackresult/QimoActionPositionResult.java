/*
 * Pairs a cast action's error code with a long position. The base code is written first and the
 * position follows as a long, so the reading side must consume the values in exactly that order.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class QimoActionPositionResult extends QimoActionBaseResult implements Parcelable {
    public static final Parcelable.Creator<QimoActionPositionResult> CREATOR =
            new Parcelable.Creator<QimoActionPositionResult>() {
        public QimoActionPositionResult createFromParcel(Parcel in) {
            return new QimoActionPositionResult(in);
        }

        public QimoActionPositionResult[] newArray(int size) {
            return new QimoActionPositionResult[size];
        }
    };

    private long position;

    /**
     * Accepts any error code, whereas the boolean constructor below can only produce 0 or 999999.
     */
    public QimoActionPositionResult(int errorCode, long pos) {
        super(errorCode);
        position = pos;
    }

    public QimoActionPositionResult(boolean success, long pos) {
        super(success);
        position = pos;
    }

    public long getPosition() {
        return position;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written with writeLong to match readLong in the Parcel constructor; writing it with a
        // different width would misalign the read.
        out.writeLong(position);
    }


    protected QimoActionPositionResult(Parcel in) {
        super(in);
        position = in.readLong();
    }
}
