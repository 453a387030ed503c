/*
 * A plain carrier with public fields and no logic; nothing checks the values, so a string left
 * unset stays null and a number 0.
 */
package com.baidu.xsolid.device;

/**
 * The connected Wi-Fi as DeviceInfo.getWifiDetails reads it; flags are 1 or 0.
 */
public class WifiDetails {
    public String macAddress;
    public String ipAddress;
    public int wifiState;
    public String ssid;
    public int networkId;
    public int linkSpeed;
    public String bssid;
    public int hiddenSsid;
    public String rssi;
    public int frequency;
    public String gateway;
    public String netmask;
    public int leaseDuration;
    public int supports5GHz;
    public int supportsWifiDirect;
}
