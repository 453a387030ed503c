/*
 * Connection states: off, Wi-Fi, mobile 2G to 5G, or other.
 */
package com.velreren.qytraffic.basewrapper;

public enum NetworkStatus {
    OFF, MOBILE_3G,
    MOBILE_2G, WIFI,
    OTHER, MOBILE_4G,
    MOBILE_5G
}
