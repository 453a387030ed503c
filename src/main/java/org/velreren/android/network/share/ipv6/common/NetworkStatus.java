package org.velreren.android.network.share.ipv6.common;

/** The device's network as the IPv6 helpers tell it apart. */
public enum NetworkStatus {
    OFF, WIFI, MOBILE_2G, MOBILE_3G, MOBILE_4G, MOBILE_5G, OTHER
}
