/*
 * Carries the outcome of a cast action as one integer error code, where 0 means success and any
 * other value means failure, and moves it between processes as a Parcelable. Every subclass calls
 * super.writeToParcel first and super(in) first. The error code is therefore always the leading
 * int in the parcel, and each subclass's own fields follow it in the order that subclass writes
 * them.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class QimoActionBaseResult implements Parcelable {
    public static final int ERROR_CODE_SUCCESS = 0;
    public static final int ERROR_CODE_FAIL    = 999999;

    /**
     * Shared instances returned by getBooleanInstance, so callers that need no payload do not
     * allocate a new result on each call.
     */
    public static final QimoActionBaseResult SUCCESS
            = new QimoActionBaseResult(ERROR_CODE_SUCCESS);
    public static final QimoActionBaseResult FAIL
            = new QimoActionBaseResult(ERROR_CODE_FAIL);

    public static final Parcelable.Creator<QimoActionBaseResult> CREATOR
            = new Parcelable.Creator<QimoActionBaseResult>() {
        public QimoActionBaseResult createFromParcel(Parcel in) {
            return new QimoActionBaseResult(in);
        }

        public QimoActionBaseResult[] newArray(int size) {
            return new QimoActionBaseResult[size];
        }
    };

    public static QimoActionBaseResult getBooleanInstance(boolean success) {
        if (success) {
            return SUCCESS;
        } else {
            return FAIL;
        }
    }

    private int mErrorCode;

    public QimoActionBaseResult(int errorCode) {
        mErrorCode = errorCode;
    }

    protected QimoActionBaseResult(boolean success) {
        // Uses the same values as ERROR_CODE_SUCCESS and ERROR_CODE_FAIL, so any subclass built
        // with false reports 999999.
        mErrorCode = success? 0 : 999999;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Only exactly 0 counts as success; a negative code or any other nonzero code is a failure.
     */
    public boolean isSuccess() {
        return mErrorCode == 0;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mErrorCode);
    }

    /**
     * Reads the single int that writeToParcel wrote; subclasses read their own fields only after
     * this returns.
     */
    protected QimoActionBaseResult(Parcel in) {
        mErrorCode = in.readInt();
    }
}
