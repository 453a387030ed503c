/*
 * Parcelable wrapper for a remote call's return value. Bridge creates it with wrap, and IPCable's
 * proxy rebuilds it through RESULT_CREATOR before reading getValue.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

class IPCInvokeResult extends CableParcel implements Parcelable {

    private Object value;

    public IPCInvokeResult() {
    }

    public static IPCInvokeResult wrap(Object result) {
        IPCInvokeResult c = new IPCInvokeResult();
        c.value = result;
        return c;
    }

    Object getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeValue(dest, value);
    }

    protected IPCInvokeResult(Parcel in) {
        this.value = readValue(in);
    }

    /**
     * Named RESULT_CREATOR rather than CREATOR, so the proxy code refers to it directly.
     */
    static final Creator<IPCInvokeResult> RESULT_CREATOR = new Creator<IPCInvokeResult>() {
        @Override
        public IPCInvokeResult createFromParcel(Parcel source) {
            return new IPCInvokeResult(source);
        }

        @Override
        public IPCInvokeResult[] newArray(int size) {
            return new IPCInvokeResult[size];
        }
    };
}
