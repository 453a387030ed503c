package com.velreren.baselib.utils.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

/**
 * Safe reads of an intent's data and extras, and of an extras bundle, under their readable names:
 * the same reads as {@link SafeIntentReader} (a missing key, a wrong type or a bad parcel gives the default).
 */
public class IntentUtils2 {

    public static Uri getIntentData(Intent intent) {
        return SafeIntentReader.getData(intent);
    }

    public static String getStringExtra(Intent intent, String key) {
        return SafeIntentReader.getStringExtra(intent, key);
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return SafeIntentReader.getBooleanExtra(intent, key, defaultValue);
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        return SafeIntentReader.getIntExtra(intent, key, defaultValue);
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        return SafeIntentReader.getParcelableExtra(intent, key);
    }

    public static String getStringValue(Bundle bundle, String key) {
        return SafeIntentReader.getString(bundle, key);
    }

    public static boolean getBooleanValue(Bundle bundle, String key, boolean defaultValue) {
        return SafeIntentReader.getBoolean(bundle, key, defaultValue);
    }

    public static int getIntValue(Bundle bundle, String key, int defaultValue) {
        return SafeIntentReader.getInt(bundle, key, defaultValue);
    }
}
