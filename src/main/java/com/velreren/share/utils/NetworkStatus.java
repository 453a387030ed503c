/*
 * Enumerates connectivity states: off, WiFi, 2G, 3G, 4G mobile, or other.
 */
package com.velreren.share.utils;

public enum NetworkStatus {
        OFF, MOBILE_3G, MOBILE_2G, WIFI, OTHER,MOBILE_4G
}
