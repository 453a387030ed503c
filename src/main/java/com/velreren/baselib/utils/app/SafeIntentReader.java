/*
 * Every reader has the same shape: a null check on the intent or bundle, then a single platform
 * getter inside a try that turns any RuntimeException into the default or null. The class keeps no
 * state, so its methods need no set-up and no order of calls.
 */
package com.velreren.baselib.utils.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Safe intent and bundle readers behind org.velreren.basecore.utils.IntentUtils: a null intent or
 * bundle, a missing key or a value that fails to unparcel gives the default (or null).
 */
public class SafeIntentReader {

    /**
     * True when at least one activity can take the intent. MATCH_DEFAULT_ONLY keeps only
     * activities with the default category, the ones an implicit startActivity can reach, so
     * callers can check before starting it.
     */
    public static boolean checkActivityExist(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            return !context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
        } catch (RuntimeException e) {
            return false;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        // Reading the first extra unparcels the whole extras bundle. A class this process can't
        // load, or a corrupt parcel, therefore throws here even for a boolean key, and the catch
        // turns that into the default.
        try {
            return intent.getBooleanExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Bundle getBundleExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            // Gives null both when the key is absent and when the value can't be read, so callers
            // can't tell the two apart.
            return intent.getBundleExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static byte[] getByteArrayExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getByteArrayExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Uri getData(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getData();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getDataString(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getDataString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getIntExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static long getLongExtra(Intent intent, String key, long defaultValue) {
        if (intent == null) {
            return defaultValue;
        }
        try {
            return intent.getLongExtra(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static Parcelable getParcelableExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            // A Parcelable whose class can't be loaded in this process fails while being rebuilt,
            // and yields null.
            return intent.getParcelableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static Serializable getSerializableExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            // Deserialising runs here, so a class missing from this app or a stream that doesn't
            // match it yields null rather than a crash.
            return intent.getSerializableExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringArrayListExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStringExtra(Intent intent, String key) {
        if (intent == null) {
            return null;
        }
        try {
            return intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        try {
            // Bundle reads of the same kind as the intent extras, for a bundle the caller already
            // holds, such as one from getBundleExtra.
            return bundle.getBoolean(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null) {
            return defaultValue;
        }
        try {
            return bundle.getInt(key, defaultValue);
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public static String getString(Bundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        try {
            // Null for a missing key as well as for a failed read; unlike the int and boolean
            // reads, there is no caller default.
            return bundle.getString(key);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
