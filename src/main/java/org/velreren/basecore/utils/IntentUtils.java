package org.velreren.basecore.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import com.velreren.baselib.utils.app.b;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Every method forwards its arguments to b unchanged, so null, missing-key and wrong-type results
 * come from there and not from this class.
 */
@Deprecated
public class IntentUtils {
    private static final String TAG = "IntentUtils";

    public static boolean checkActivityExist(Context context, Intent intent) {
        return b.a(context, intent);
    }

    /**
     * The Intent overloads have twin Bundle overloads with the same name and argument count, so
     * passing a bare null literal as the first argument is ambiguous and will not compile without
     * a cast.
     */
    public static final boolean getBooleanExtra(Intent intent, String key, boolean defaultValue) {
        return b.a(intent, key, defaultValue);
    }

    public static final Bundle getBundleExtra(Intent intent, String key) {
        return b.a(intent, key);
    }

    public static final byte[] getByteArrayExtra(Intent intent, String key) {
        return b.b(intent, key);
    }

    public static final Uri getData(Intent intent) {
        return b.a(intent);
    }

    public static final String getDataString(Intent intent) {
        return b.b(intent);
    }

    /**
     * The int and long overloads share name and arity, so the type of defaultValue decides which
     * one runs.
     */
    public static final int getIntExtra(Intent intent, String key, int defaultValue) {
        return b.a(intent, key, defaultValue);
    }

    public static final long getLongExtra(Intent intent, String key, long defaultValue) {
        return b.a(intent, key, defaultValue);
    }

    public static final Parcelable getParcelableExtra(Intent intent, String key) {
        return b.c(intent, key);
    }

    public static final Serializable getSerializableExtra(Intent intent, String key) {
        return b.d(intent, key);
    }

    public static final ArrayList<String> getStringArrayListExtra(Intent intent, String key) {
        return b.e(intent, key);
    }

    public static final String getStringExtra(Intent intent, String key) {
        return b.f(intent, key);
    }

    public static final boolean getBooleanExtra(Bundle bundle, String key, boolean defaultVal) {
        return b.a(bundle, key, defaultVal);
    }

    public static final int getIntExtra(Bundle bundle, String key, int defaultVal) {
        return b.a(bundle,key,defaultVal);
    }

    public static final String getStringExtra(Bundle bundle,String key){
        return b.a(bundle,key);
    }

}
