/*
 * Parcelable that writes its data into a separate Parcel and passes that Parcel as one blob
 * through the inherited writeBlob. The data is read back with readBlob.
 */
package com.iqiyi.cable;

import android.os.Parcel;
import android.os.Parcelable;

public class IPCLargeData<T> extends CableParcel implements Parcelable {

    private T data;

    public IPCLargeData() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The temporary parcel is recycled right after writeBlob returns, so writeBlob must be
        // finished with it by then.
        Parcel blob = Parcel.obtain();
        blob.writeValue(data);
        writeBlob(dest, blob);
        blob.recycle();
    }

    protected IPCLargeData(Parcel in) {
        this.data = (T) readBlob(in);
    }

    public static final Creator<IPCLargeData> CREATOR = new Creator<IPCLargeData>() {
        @Override
        public IPCLargeData createFromParcel(Parcel source) {
            return new IPCLargeData(source);
        }

        @Override
        public IPCLargeData[] newArray(int size) {
            return new IPCLargeData[size];
        }
    };
}
