package com.velreren.baselib.privacy.location;

/**
 * The last location the app's location service reported, as text: the GPS (WGS-84) pair and the
 * map-provider (BD-09) pair. Empty until set.
 */
public class LocationCache {
    private static volatile String sLongitude = "";
    private static volatile String sLatitude = "";
    private static volatile String sBdLongitude = "";
    private static volatile String sBdLatitude = "";

    public static void setLocation(String longitude, String latitude) {
        sLongitude = longitude == null ? "" : longitude;
        sLatitude = latitude == null ? "" : latitude;
    }

    public static void setBdLocation(String longitude, String latitude) {
        sBdLongitude = longitude == null ? "" : longitude;
        sBdLatitude = latitude == null ? "" : latitude;
    }

    public static String getLongitude() {
        return sLongitude;
    }

    public static String getLatitude() {
        return sLatitude;
    }

    public static String getBdLongitude() {
        return sBdLongitude;
    }

    public static String getBdLatitude() {
        return sBdLatitude;
    }
}
