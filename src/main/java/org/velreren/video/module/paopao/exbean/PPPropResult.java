/*
 * Wraps a server reply to a prop send: a code string, a PPSendPropEntity payload and a message.
 * isSuccess compares the code with SUCCESS_CODE. The Parcel constructor reads the three values in
 * the order writeToParcel writes them.
 */
package org.velreren.video.module.paopao.exbean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class PPPropResult implements Parcelable {
    private String mCode;
    private PPSendPropEntity mData;
    private String mMessage;

    /**
     * These reply codes are compared against mCode. Only SUCCESS_CODE makes isSuccess return true.
     */
    public static final String NEED_NOT_HIT_RANK = "W00005";

    public static final String SUCCESS_BUT_NOT_JOIN_CODE = "W00004";

    public static final String SUCCESS_BUT_NOT_LOGIN_CODE = "A00004";

    public static final String SUCCESS_CODE = "A00000";

    public PPPropResult(String code, PPSendPropEntity data, String message) {
        this.mCode = code;
        this.mData = data;
        this.mMessage = message;
    }

    public String getCode() {
        return mCode;
    }

    public PPSendPropEntity getData() {
        return mData;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        // The empty check keeps a null code away from equals. A null code, an empty code and every
        // other code, including W00004 and A00004, give false.
        return !TextUtils.isEmpty(mCode) && mCode.equals(SUCCESS_CODE);
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public void setData(PPSendPropEntity data) {
        this.mData = data;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }


    protected PPPropResult(Parcel in) {
        mCode = in.readString();
        // The entity's class loader is used to find the nested Parcelable's class. A null mData is
        // written as null and read back as null.
        mData = in.readParcelable(PPSendPropEntity.class.getClassLoader());
        mMessage = in.readString();
    }

    public static final Creator<PPPropResult> CREATOR = new Creator<PPPropResult>() {
        @Override
        public PPPropResult createFromParcel(Parcel in) {
            return new PPPropResult(in);
        }

        @Override
        public PPPropResult[] newArray(int size) {
            return new PPPropResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        dest.writeParcelable(mData, flags);
        dest.writeString(mMessage);
    }
}
