package com.iqiyi.passportsdk.mdevice.model;

import java.util.List;

/**
 * The account's devices as the device-management requests answer them (online devices, one
 * device's detail, trusted devices): the answer's code and message, the device list and how many
 * devices the account may have.
 */
public class OnlineDeviceInfoNew {

    public String code;
    public String msg;
    /** Null when the answer carried no list (a code other than success). */
    public List<Device> deviceList;
    public int maxNum;

    /** One device: what it is, where and when it was last seen, and its flags (1 = yes). */
    public static class Device {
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
    }
}
