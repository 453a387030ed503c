/*
 * Wraps the playback state object returned by a cast action together with its error code. The
 * state is nested in the parcel as a Parcelable after the base code. It is restored using the
 * class loader of CastVideoState.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.teldetix.video.qimo.businessdata.CastVideoState;

@Keep
public class QimoActionStateResult extends QimoActionBaseResult implements Parcelable {
    public static final Parcelable.Creator<QimoActionStateResult> CREATOR =
            new Parcelable.Creator<QimoActionStateResult>() {
        public QimoActionStateResult createFromParcel(Parcel in) {
            return new QimoActionStateResult(in);
        }

        public QimoActionStateResult[] newArray(int size) {
            return new QimoActionStateResult[size];
        }
    };

    private CastVideoState mState;

    public QimoActionStateResult(int errorCode, CastVideoState state) {
        super(errorCode);
        mState = state;
    }

    public CastVideoState getState() {
        return mState;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // writeParcelable records the concrete class before the object's own data, so the reader
        // can find the right creator; a null state is written as a null marker and reads back as
        // null.
        out.writeParcelable(mState, flags);
    }


    protected QimoActionStateResult(Parcel in) {
        super(in);
        // Supplying CastVideoState's class loader lets the nested object be rebuilt even when the
        // default loader cannot see that class.
        mState = in.readParcelable(CastVideoState.class.getClassLoader());
    }
}
