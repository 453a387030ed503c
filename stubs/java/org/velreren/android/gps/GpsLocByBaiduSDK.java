package org.velreren.android.gps;

import android.content.Context;

/**
 * Stand-in for the outside map vendor's location client (not served): this host has no location
 * fix, so a location string asked for is the caller's default (the player's location bridge then
 * reports an empty latitude and longitude).
 */
public class GpsLocByBaiduSDK {
    private static GpsLocByBaiduSDK instance;

    public static synchronized GpsLocByBaiduSDK getInstance(Context context) {
        if (instance == null) {
            instance = new GpsLocByBaiduSDK();
        }
        return instance;
    }

    /** "latitude,longitude" of the last fix, or defaultValue without one. */
    public String getGPSLocationStr(String defaultValue) {
        return defaultValue;
    }
}
