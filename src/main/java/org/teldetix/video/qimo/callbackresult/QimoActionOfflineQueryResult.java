/*
 * Reports the result of an offline query as the base success code plus three integers: state,
 * remaining amount and completion percent. These follow the base error code in the parcel in the
 * order state, remain, percent. The Parcel constructor reads them back in that same order.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class QimoActionOfflineQueryResult extends QimoActionBaseResult implements Parcelable {
    public static final Parcelable.Creator<QimoActionOfflineQueryResult> CREATOR
            = new Parcelable.Creator<QimoActionOfflineQueryResult>() {
        public QimoActionOfflineQueryResult createFromParcel(Parcel in) {
            return new QimoActionOfflineQueryResult(in);
        }

        public QimoActionOfflineQueryResult[] newArray(int size) {
            return new QimoActionOfflineQueryResult[size];
        }
    };

    private int mState;
    private int mRemain;
    private int mDonePercent;

    public QimoActionOfflineQueryResult(boolean success, int state, int remain, int percent) {
        // true maps to error code 0 and false to 999999 through the base constructor; no other
        // code can be set from this class.
        super(success);
        mState = state;
        // No range is enforced on remain or percent, so the values are stored and parcelled
        // exactly as passed.
        mRemain = remain;
        mDonePercent = percent;
    }
    
    public int getDonePercent() {
        return mDonePercent;
    }

    public int getRemain() {
        return mRemain;
    }

    public int getState() {
        return mState;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mState);
        out.writeInt(mRemain);
        out.writeInt(mDonePercent);
    }

    /**
     * All three fields are plain ints, so reordering these reads against writeToParcel would not
     * fail; it would silently swap the values.
     */
    protected QimoActionOfflineQueryResult(Parcel in) {
        super(in);
        mState = in.readInt();
        mRemain = in.readInt();
        mDonePercent = in.readInt();
    }
}
