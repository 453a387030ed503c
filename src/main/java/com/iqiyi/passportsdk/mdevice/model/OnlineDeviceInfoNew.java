/*
 * Carries a device-management answer across a Parcel so it can ride in a dialog's arguments.
 * writeToParcel and the Parcel constructor move the fields in the same fixed order, and the nested
 * Device type does the same for each entry of the list. The list travels as a typed list, so each
 * device is rebuilt by Device.CREATOR on the reading side.
 */
package com.iqiyi.passportsdk.mdevice.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The account's devices as the device-management requests answer them (online devices, one
 * device's detail, trusted devices): the answer's code and message, the device list and how many
 * devices the account may have. It goes to the add-trusted-device dialog in its arguments.
 */
public class OnlineDeviceInfoNew implements Parcelable {

    public String code;
    public String msg;
    /** Null when the answer carried no list (a code other than success). */
    public List<Device> deviceList;
    public int maxNum;

    public OnlineDeviceInfoNew() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes: code, msg, list, maxNum. A field
     * added, removed or moved on one side only would make every later read take the wrong bytes.
     */
    protected OnlineDeviceInfoNew(Parcel in) {
        code = in.readString();
        msg = in.readString();
        // A null deviceList written by writeTypedList comes back as null, not as an empty list, so
        // readers still need the null check.
        deviceList = in.createTypedArrayList(Device.CREATOR);
        maxNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(msg);
        dest.writeTypedList(deviceList);
        dest.writeInt(maxNum);
    }

    @Override
    public int describeContents() {
        // Zero because neither this object nor its devices hold file descriptors.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds the object, for example
     * from the dialog's arguments. It must stay public, static and named this way.
     */
    public static final Creator<OnlineDeviceInfoNew> CREATOR = new Creator<OnlineDeviceInfoNew>() {
        @Override
        public OnlineDeviceInfoNew createFromParcel(Parcel in) {
            return new OnlineDeviceInfoNew(in);
        }

        @Override
        public OnlineDeviceInfoNew[] newArray(int size) {
            return new OnlineDeviceInfoNew[size];
        }
    };

    /** One device: what it is, where and when it was last seen, and its flags (1 = yes). */
    public static class Device implements Parcelable {
        public String deviceId;
        public String deviceName;
        public String deviceType;
        public String platform;
        public String picUrl;
        public int agentType;
        public String lastVisitTime;
        public String lastVisitLocation;
        public String lastLoginTime;
        public String lastLoginLocation;
        public int isPlaying;
        public int isOnline;
        public int isMaster;
        public int isCurrent;

        public Device() {
        }

        /**
         * Same order as writeToParcel below: five strings, agentType, four visit and login
         * strings, then the four flags. Both sides must change together.
         */
        protected Device(Parcel in) {
            deviceId = in.readString();
            deviceName = in.readString();
            deviceType = in.readString();
            platform = in.readString();
            picUrl = in.readString();
            agentType = in.readInt();
            lastVisitTime = in.readString();
            lastVisitLocation = in.readString();
            lastLoginTime = in.readString();
            lastLoginLocation = in.readString();
            isPlaying = in.readInt();
            isOnline = in.readInt();
            isMaster = in.readInt();
            isCurrent = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(deviceId);
            dest.writeString(deviceName);
            dest.writeString(deviceType);
            dest.writeString(platform);
            dest.writeString(picUrl);
            dest.writeInt(agentType);
            dest.writeString(lastVisitTime);
            dest.writeString(lastVisitLocation);
            dest.writeString(lastLoginTime);
            dest.writeString(lastLoginLocation);
            dest.writeInt(isPlaying);
            dest.writeInt(isOnline);
            dest.writeInt(isMaster);
            dest.writeInt(isCurrent);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Device> CREATOR = new Creator<Device>() {
            @Override
            public Device createFromParcel(Parcel in) {
                return new Device(in);
            }

            @Override
            public Device[] newArray(int size) {
                return new Device[size];
            }
        };
    }
}
