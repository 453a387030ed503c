/*
 * A notice that a device has gone offline, holding that device and the raw notice JSON kept by
 * BaseNotice. It is Parcelable: base fields are written first, then the device as a Serializable,
 * and they are read back in that order.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class OfflineNotice extends BaseNotice implements Parcelable {
    private OnlineDevice device;

    public OfflineNotice(String commandString, OnlineDevice device) {
        super(commandString);
        this.device = device;
    }

    /**
     * Unlike KickoffCommand.fill, there is no deviceId check and no exception handling, so a
     * notice is built even when the device fields are empty.
     */
    public static OfflineNotice fill(JSONObject jsonObject) {
        OnlineDevice kicker = OnlineDevice.fill(jsonObject);
        return new OfflineNotice(jsonObject.toString(), kicker);
    }

    public OnlineDevice getDevice() {
        return device;
    }

    public OfflineNotice setDevice(OnlineDevice device) {
        this.device = device;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.device);
    }

    /**
     * Reads base fields first, then the device, matching writeToParcel.
     */
    protected OfflineNotice(Parcel in) {
        super(in);
        this.device = (OnlineDevice) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<OfflineNotice> CREATOR = new Parcelable.Creator<OfflineNotice>() {
        @Override
        public OfflineNotice createFromParcel(Parcel source) {
            return new OfflineNotice(source);
        }

        @Override
        public OfflineNotice[] newArray(int size) {
            return new OfflineNotice[size];
        }
    };
}
