/*
 * Turns a JSON object into a notice that carries both an OnlineDevice and the object's full text
 * as its body, and moves that notice across Android parcels. fill parses the device and keeps
 * object.toString() as the body. The parcel constructor reads the base fields first and then the
 * device, the same order writeToParcel writes them.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class OnlineNotice extends BaseNotice implements Parcelable {
    private OnlineDevice device;

    public OnlineNotice(String body, OnlineDevice device) {
        super(body);
        this.device = device;
    }

    /**
     * A null object ends in a NullPointerException, because object.toString() is called on it.
     */
    public static OnlineNotice fill(JSONObject object) {
        OnlineDevice device = OnlineDevice.fill(object);
        String body = object.toString();
        return new OnlineNotice(body, device);
    }

    public OnlineDevice getDevice() {
        return device;
    }

    public OnlineNotice setDevice(OnlineDevice device) {
        this.device = device;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.device);
    }

    protected OnlineNotice(Parcel in) {
        super(in);
        this.device = (OnlineDevice) in.readSerializable();
    }

    public static final Parcelable.Creator<OnlineNotice> CREATOR = new Parcelable.Creator<OnlineNotice>() {
        @Override
        public OnlineNotice createFromParcel(Parcel source) {
            return new OnlineNotice(source);
        }

        @Override
        public OnlineNotice[] newArray(int size) {
            return new OnlineNotice[size];
        }
    };
}
