package org.velreren.android.gps;

import android.content.Context;

/**
 * Stand-in for the outside location service (not served): this host has no location fix, so
 * every answer is an empty pair {latitude, longitude} = {"", ""}.
 */
public class SystemLocationManager {
    private static final SystemLocationManager INSTANCE = new SystemLocationManager();

    public static SystemLocationManager getInstance() {
        return INSTANCE;
    }

    public String[] getLocation(Context context) {
        return new String[]{"", ""};
    }

    /** Starts listening to the system's location service: there is none on this host. */
    public void getLocationFromSystem(Context context) {
    }

    public void removeLocationListener() {
    }
}
