/*
 * Gives callers static readers for an Intent's data and extras, and for three kinds of Bundle
 * value, all under one class name. The Intent readers take a key plus, for primitive types, a
 * caller-supplied default; the Bundle readers at the end reuse the Intent readers' method names.
 */
package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.velreren.baselib.utils.app.SafeIntentReader;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every method forwards its arguments to SafeIntentReader unchanged, so null, missing-key and wrong-type results
 * come from there and not from this class.
 */
@Deprecated
public class IntentUtils {
    private static final String TAG = "IntentUtils";

    /**
     * Unlike every other method here, this one is not final, so a subclass may declare a static
     * method with this signature and hide it.
     */
    public static boolean checkActivityExist(Context context, Intent intent) {
        return SafeIntentReader.checkActivityExist(context, intent);
    }

    /**
     * Marked final, so subclasses cannot hide it; primitive readers take a default argument, while
     * object readers take none.
     */
    public static final boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return SafeIntentReader.getBooleanExtra(intent, key, defaultValue);
    }

    public static final Bundle getBundleExtra(Intent intent, String key) {
        return SafeIntentReader.getBundleExtra(intent, key);
    }

    public static final byte[] getByteArrayExtra(Intent intent, String key) {
        return SafeIntentReader.getByteArrayExtra(intent, key);
    }

    /**
     * This reader and getDataString take only the Intent, with no key.
     */
    public static final Uri getData(Intent intent) {
        return SafeIntentReader.getData(intent);
    }

    public static final String getDataString(Intent intent) {
        return SafeIntentReader.getDataString(intent);
    }

    public static final int getIntExtra(Intent intent, String key, int defaultValue) {
        return SafeIntentReader.getIntExtra(intent, key, defaultValue);
    }

    public static final long getLongExtra(Intent intent, String key, long defaultValue) {
        return SafeIntentReader.getLongExtra(intent, key, defaultValue);
    }

    public static final Parcelable getParcelableExtra(Intent intent, String key) {
        return SafeIntentReader.getParcelableExtra(intent, key);
    }

    public static final Serializable getSerializableExtra(Intent intent, String key) {
        return SafeIntentReader.getSerializableExtra(intent, key);
    }

    public static final ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        return SafeIntentReader.getStringArrayListExtra(intent, key);
    }

    public static final String getStringExtra(Intent intent, String key) {
        return SafeIntentReader.getStringExtra(intent, key);
    }

    /**
     * These Bundle overloads share names and parameter counts with the Intent readers, so the
     * static type of the first argument picks the target. A bare null literal there, as in
     * getStringExtra(null, "k"), matches both overloads and does not compile.
     */
    public static final boolean getBooleanExtra(Bundle bundle, String key, boolean defaultVal) {
        return SafeIntentReader.getBoolean(bundle, key, defaultVal);
    }

    public static final int getIntExtra(Bundle bundle, String key, int defaultVal) {
        return SafeIntentReader.getInt(bundle,key,defaultVal);
    }

    public static final String getStringExtra(Bundle bundle,String key){
        return SafeIntentReader.getString(bundle,key);
    }

}
