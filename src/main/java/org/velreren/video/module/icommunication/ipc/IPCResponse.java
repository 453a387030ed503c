/*
 * Carries one result across the binder as either a Parcelable or a Serializable, and isParceData
 * says which field holds the payload. Parcelables are written with their class name so the reader
 * can load them with that class's loader.
 */
package org.velreren.video.module.icommunication.ipc;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.velreren.video.module.utils.LogUtils;

public class IPCResponse<T extends Parcelable, V extends Serializable> implements Parcelable {
    private static final String TAG = "ModuleManager";
    private T mParcelData;
    private V mSerializeableData;
    /**
     * Each setter sets this flag, but the other data field keeps its previous value.
     */
    private boolean isParceData = false;

    public T getParcelData() {
        return mParcelData;
    }

    public V getSerializeableData() {
        return mSerializeableData;
    }

    public boolean isParceType() {
        return isParceData;
    }

    public void setParceType(boolean type) {
        isParceData = type;
    }

    public void setParcelData(T data) {
        isParceData = true;
        mParcelData = data;
    }

    public void setSerializeableData(V data) {
        isParceData = false;
        mSerializeableData = data;
    }


    public static final Creator<IPCResponse> CREATOR = new Creator<IPCResponse>() {
        @Override
        public IPCResponse createFromParcel(Parcel in) {
            return new IPCResponse(in);
        }

        @Override
        public IPCResponse[] newArray(int size) {
            return new IPCResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isParceData && mParcelData != null ? 1 : 0);
        if (isParceData) {
            // With the flag set but data null, the flag is written as 0, so the reader does not
            // expect a class name or parcelable.
            if (mParcelData != null) {
                dest.writeString(mParcelData.getClass().getName());
                dest.writeParcelable(mParcelData, flags);
            }
        }
        // The Serializable is always written, null included, even in Parcelable mode. For example,
        // setParcelData(p) on a new response writes 1, p's class name, p, and then a null
        // Serializable.
        dest.writeSerializable(mSerializeableData);
    }

    public IPCResponse() {

    }

    IPCResponse(Parcel in) {
        isParceData = in.readInt() == 1;
        if (isParceData) {
            String className = in.readString();
            try {
                // A missing class leaves mParcelData null and is only logged, and the Serializable
                // read still follows.
                Class<?> clazz = Class.forName(className);
                mParcelData = in.readParcelable(clazz.getClassLoader());
            } catch (ClassNotFoundException e) {
                LogUtils.e(TAG, "error=", e);
            }
        }
        // An unchecked cast, so a wrong type shows up only when the caller uses
        // getSerializeableData.
        mSerializeableData = (V)in.readSerializable();
    }

}
