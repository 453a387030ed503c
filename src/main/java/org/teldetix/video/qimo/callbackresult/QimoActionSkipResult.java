/*
 * Adds a skip flag to a cast action's success result. The flag is written through ParcelTool's
 * boolean helper after the base error code. The read side uses the matching ParcelTool reader at
 * the same position.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.teldetix.video.qimo.ParcelTool;

@Keep
public class QimoActionSkipResult extends QimoActionBaseResult implements Parcelable {
    public static final Parcelable.Creator<QimoActionSkipResult> CREATOR =
            new Parcelable.Creator<QimoActionSkipResult>() {
        public QimoActionSkipResult createFromParcel(Parcel in) {
            return new QimoActionSkipResult(in);
        }

        public QimoActionSkipResult[] newArray(int size) {
            return new QimoActionSkipResult[size];
        }
    };

    private boolean mSkip;

    /**
     * success becomes error code 0 or 999999, and skip is stored independently, so a failed result
     * can still carry either skip value.
     */
    public QimoActionSkipResult(boolean success, boolean skip) {
        super(success);
        mSkip = skip;
    }

    public boolean isSkip() {
        return mSkip;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        ParcelTool.writeBooleanToParcel(out, mSkip);
    }

    protected QimoActionSkipResult(Parcel in) {
        super(in);
        // Must stay paired with writeBooleanToParcel so that both sides agree on how the flag is
        // encoded.
        mSkip = ParcelTool.readBooleanFromParcel(in);
    }
}
