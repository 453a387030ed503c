/*
 * Calls the static methods registAppStateReceiver and unRegistAppStateReceiver of
 * com.norvabex.ads.AdsClient by reflection, so this code does not reference that class directly. A
 * missing class or method, or an exception thrown inside the call, is caught and only logged under
 * TAG.
 */
package com.norvabex.cupid.utils;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Reflecting some methods.
 *
 *  If the source code changes, then changes the reflecting.
 */
public class CupidReflection {
    public static final String TAG = "[CUPID]";

    public static void registAppStateReceiver() {
        try {
            Class<?> cupidClient = Class.forName("com.norvabex.ads.AdsClient");
            Method allStartmethod = cupidClient.getDeclaredMethod("registAppStateReceiver");
            // A null receiver is valid only for a static method, so an instance method of that
            // name would throw here, and the exception would be logged.
            allStartmethod.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "reflect registAppStateReceiver exception : " + e.toString());
        }
    }

    public static void unRegistAppStateReceiver() {
        try {
            Class<?> cupidClient = Class.forName("com.norvabex.ads.AdsClient");
            Method allStartmethod = cupidClient.getDeclaredMethod("unRegistAppStateReceiver");
            allStartmethod.invoke(null);
        } catch (Exception e) {
            Log.e(TAG, "reflect unRegistAppStateReceiver exception : " + e.toString());
        }
    }
}
