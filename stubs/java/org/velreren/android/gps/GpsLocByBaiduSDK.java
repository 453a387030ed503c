package org.velreren.android.gps;

import android.content.Context;

/**
 * Stand-in for the outside map vendor's location client (not served): this host has no location
 * fix, so a location string asked for is the caller's default (the player's location bridge then
 * reports an empty latitude and longitude).
 */
public class GpsLocByBaiduSDK {
    private static GpsLocByBaiduSDK instance;

    /** Told a location result; no fix comes on this host, so it is kept and never called. */
    public interface Callback {
        void onPostExecuteCallBack(Object... inputParams);
    }

    /** A location listener; kept (one set, others added) and never called on this host. */
    public interface BDLocationCallback {
        void onPostExecuteCallBack(Object... inputParams);
    }

    private Callback mAbsOnAnyTimeCallBack;
    private BDLocationCallback mBDLocationListener;
    private final java.util.List<BDLocationCallback> mBDLocationListeners = new java.util.ArrayList<>();
    private int mScanSpan;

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

    /** The cached "latitude,longitude", or defaultValue without one (none on this host). */
    public String getGPSLocationCache(String defaultValue) {
        return defaultValue;
    }

    /** The location string handed to plugins: empty without a fix. */
    public String getGPSLocationStrForPlugin() {
        return getGPSLocationStr("");
    }

    public void setmAbsOnAnyTimeCallBack(Callback callback) {
        mAbsOnAnyTimeCallBack = callback;
    }

    public void setBDLocationListener(BDLocationCallback listener) {
        mBDLocationListener = listener;
    }

    public void addBDLocationListener(BDLocationCallback listener) {
        if (listener != null && !mBDLocationListeners.contains(listener)) {
            mBDLocationListeners.add(listener);
        }
    }

    /** Asks the vendor's client for a fix; this host has none, so no listener hears an answer. */
    public void requestMyLoc(String tag) {
    }

    /** The client's scan interval in milliseconds. */
    public void resetLocationClientOption(int interval) {
        mScanSpan = interval;
    }
}
