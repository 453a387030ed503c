/*
 * Keeps a small map of string variables in the static memory of the process that hosts this
 * provider and serves it through ContentProvider.call, so code in any process of the app reads and
 * writes the same values. The method name picks the operation: set stores or removes a variable,
 * get returns it in a Bundle under the data key, and get_de returns the Bundle from
 * SessionManager.packBundle. onCreate caches the context and the content URI in static fields,
 * which helpers later use to build requests and to fall back to a context.
 */
package org.velreren.android.pingback.internal.global;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.velreren.android.pingback.utils.SessionManager;

/**
 * 通过ContentResolver在进程之间共享全局变量的Provider。
 */
public class GlobalVariableProvider extends ContentProvider {
    private static final String TAG = "PingbackManager.GlobalVariableProvider";

    /**
     * GlobalVariables must pass exactly these strings to call for a request to be handled.
     */
    static final String SET_VARIABLE = "set";
    static final String GET_VARIABLE = "get";
    static final String GET_DE = "get_de";
    static final String KEY_DATA = "data";

    /**
     * Lives only in the provider's hosting process. The concurrent map lets binder threads read
     * and write at once. It never holds empty strings, because handleSetVariable removes the entry
     * instead.
     */
    private static ConcurrentMap<String, String> sVariables = new ConcurrentHashMap<>(4);

    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    /**
     * volatile so that the double-checked init in initContentUri hands other threads a fully built
     * Uri.
     */
    private static volatile Uri sUri;

    /**
     * Returns null if context is null and no URI has been built before.
     */
    public static Uri getContentUri(Context context) {
        initContentUri(context);
        return sUri;
    }

    public static Context getInternalContext() {
        return sContext;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        // Assigned only here, so getInternalContext returns null until the system has created this
        // provider in the current process.
        sContext = context;
        initContentUri(context);
        return true;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // A set and an unknown method both return null to the caller.
        switch (method) {
            case SET_VARIABLE:
                handleSetVariable(arg, extras);
                break;
            case GET_VARIABLE:
                return handleGetVariable(arg);
            case GET_DE:
                return SessionManager.packBundle();
            default:
                break;
        }
        return null;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection,
                        @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        throw new UnsupportedOperationException("Not implemented");
    }

    @Nullable
    private Bundle handleGetVariable(@Nullable String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }

        // An absent name gives null rather than an empty Bundle, and GlobalVariables reads that as
        // unset.
        String value = sVariables.get(name);
        if (value == null) {
            return null;
        }

        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATA, value);
        return bundle;
    }

    private void handleSetVariable(String name, @Nullable Bundle extras) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Variable name MUST not be null or empty.");
        }

        // A null Bundle or an empty or null value deletes the variable, so setString(ctx, "k", "")
        // acts as a delete.
        if (extras == null) {
            sVariables.remove(name);
        } else {
            String value = extras.getString(KEY_DATA, "");
            if (TextUtils.isEmpty(value)) {
                sVariables.remove(name);
            } else {
                sVariables.put(name, value);
            }
        }
    }

    private static void initContentUri(Context context) {
        if (context == null) {
            return;
        }
        if (sUri == null) {
            synchronized (GlobalVariableProvider.class) {
                if (sUri == null) {
                    String packageName = context.getPackageName();
                    String authority = packageName + ".pingback.global_variable";
                    sUri = Uri.parse("content://" + authority);
                }
            }
        }
    }
}
