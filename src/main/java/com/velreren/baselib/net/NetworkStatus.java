package com.velreren.baselib.net;

/**
 * The kind of network the device is on (NetworkUtils2): none, Wi-Fi, a mobile generation, or
 * another kind.
 */
public enum NetworkStatus {
    OFF,
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    MOBILE_5G,
    OTHER
}
