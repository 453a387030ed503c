/*
 * Parcelable holding one async result: the value, the callback id taken from the original call,
 * and a name of the form class.method. The value goes through the inherited writeValue and
 * readValue.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

class IPCCallbackResult extends CableParcel implements Parcelable {

    private final Object result;
    private final int callbackId;
    private final String callbackName;

    public IPCCallbackResult(int callbackId, Object result, String callbackName) {
        this.callbackId = callbackId;
        this.result = result;
        this.callbackName = callbackName;
    }

    Object getResult() {
        return result;
    }

    String getCallbackName() {
        return callbackName;
    }

    int getCallbackId() {
        return callbackId;
    }

    public static final Parcelable.Creator<IPCCallbackResult> CREATOR = new Creator<IPCCallbackResult>() {
        @Override
        public IPCCallbackResult createFromParcel(Parcel source) {
            return new IPCCallbackResult(source);
        }

        @Override
        public IPCCallbackResult[] newArray(int size) {
            return new IPCCallbackResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeValue(dest, result);
        dest.writeInt(callbackId);
        dest.writeString(callbackName);
    }

    /**
     * Reads in the same order writeToParcel writes: value, id, name. Changing one order without
     * the other breaks decoding.
     */
    protected IPCCallbackResult(Parcel in) {
        this.result = readValue(in);
        this.callbackId = in.readInt();
        this.callbackName = in.readString();
    }
}
