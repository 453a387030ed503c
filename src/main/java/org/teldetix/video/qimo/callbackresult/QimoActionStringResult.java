/*
 * Carries a free-form string payload alongside a cast action's error code. Parcelable support
 * comes from the base class. The string is written after the error code with writeString, which
 * keeps null distinct from an empty string.
 */
package org.teldetix.video.qimo.callbackresult;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class QimoActionStringResult extends QimoActionBaseResult {
    public static final Parcelable.Creator<QimoActionStringResult> CREATOR =
            new Parcelable.Creator<QimoActionStringResult>() {
        public QimoActionStringResult createFromParcel(Parcel in) {
            return new QimoActionStringResult(in);
        }

        public QimoActionStringResult[] newArray(int size) {
            return new QimoActionStringResult[size];
        }
    };

    private String mResultString;

    /**
     * Keeps any error code as given, while the boolean constructor below can only produce 0 or
     * 999999.
     */
    public QimoActionStringResult(int errorCode, String resultString) {
        super(errorCode);
        mResultString = resultString;
    }

    public QimoActionStringResult(boolean success, String resultString) {
        super(success);
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(mResultString);
    }


    protected QimoActionStringResult(Parcel in) {
        super(in);
        // Reads from the same position the string was written to; a null string written by the
        // sender comes back as null.
        mResultString = in.readString();
    }
}
