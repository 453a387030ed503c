/*
 * Represents a server command saying this session was kicked off by another device. It holds that
 * device as an OnlineDevice alongside the raw command JSON kept by BaseCommand. It is Parcelable:
 * the base fields are written first, then the device as a Serializable, and the Parcel constructor
 * reads them back in the same order.
 */
package com.iqiyi.hcim.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class KickoffCommand extends BaseCommand implements Parcelable {
    private OnlineDevice kicker;

    private KickoffCommand(String commandString, OnlineDevice kicker) {
        super(commandString);
        this.kicker = kicker;
    }

    /**
     * Returns null when the JSON has no non-empty deviceId or when parsing throws, e.g. for a null
     * object, so callers must check for null.
     */
    public static KickoffCommand fill(JSONObject jsonObject) {
        try {
            OnlineDevice kicker = OnlineDevice.fill(jsonObject);
            if (TextUtils.isEmpty(kicker.getDeviceId())) {
                return null;
            }
            return new KickoffCommand(jsonObject.toString(), kicker);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public OnlineDevice getKicker() {
        return kicker;
    }

    public KickoffCommand setKicker(OnlineDevice kicker) {
        this.kicker = kicker;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.kicker);
    }

    /**
     * Must read in the order writeToParcel writes: base fields first, then the device.
     */
    protected KickoffCommand(Parcel in) {
        super(in);
        this.kicker = (OnlineDevice) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<KickoffCommand> CREATOR = new Parcelable.Creator<KickoffCommand>() {
        @Override
        public KickoffCommand createFromParcel(Parcel source) {
            return new KickoffCommand(source);
        }

        @Override
        public KickoffCommand[] newArray(int size) {
            return new KickoffCommand[size];
        }
    };
}
