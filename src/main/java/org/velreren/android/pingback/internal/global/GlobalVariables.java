/*
 * Client-side helpers reach the shared variable store of GlobalVariableProvider through
 * ContentResolver.call, so each read or write is a request to the provider rather than local
 * state. The typed setters store ints and longs as decimal strings, and the getters parse them
 * back. Each accessor first rejects empty names and uses the provider's cached context when the
 * caller passes null. If neither context exists, a getter returns its default and a setter does
 * nothing. Each write is followed by notifyChange on the provider URI, and the session calls use
 * that same URI.
 */
package org.velreren.android.pingback.internal.global;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.android.pingback.internal.logger.PingbackLog;

public class GlobalVariables {
    private static final String TAG = "PingbackManager.GlobalVariables";

    private GlobalVariables() {

    }

    /**
     * Throws IllegalArgumentException for a null or empty name before any provider call is made.
     */
    private static void checkArgs(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("name should not be empty!");
        }
    }

    /**
     * The fallback is non-null only in a process where the provider has already been created.
     */
    private static Context ensureContext(Context context) {
        return context == null ? GlobalVariableProvider.getInternalContext() : context;
    }

    public static int getInt(Context context, String name, int defaultValue) {
        checkArgs(name);
        context = ensureContext(context);
        if (context == null) {
            return defaultValue;
        }
        String result = getVariable(context, name);
        // A missing variable gives defaultValue. A stored value that is not a valid int, such as a
        // long above the int range written by setLong, makes parseInt throw NumberFormatException.
        return TextUtils.isEmpty(result) ? defaultValue : Integer.parseInt(result);
    }

    public static long getLong(Context context, String name, long defaultValue) {
        checkArgs(name);
        context = ensureContext(context);
        if (context == null) {
            return defaultValue;
        }
        String result = getVariable(context, name);
        return TextUtils.isEmpty(result) ? defaultValue : Long.parseLong(result);
    }

    /**
     * 获取SessionData。
     *
     * @param context the component {@link android.content.Context}
     * @return Bundle 里面保存了session数据，获取session失败则返回null。
     */
    @Nullable
    public static Bundle getSessionData(@NonNull Context context) {
        // When PingbackLog reports debug mode the exception propagates. Otherwise it is logged and
        // the method returns null.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            Uri uri = GlobalVariableProvider.getContentUri(context);
            return contentResolver.call(uri, GlobalVariableProvider.GET_DE, null, null);
        } catch (SecurityException | IllegalArgumentException e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
                return null;
            }
        }
    }

    public static String getString(Context context, String name, String defaultValue) {
        checkArgs(name);
        context = ensureContext(context);
        if (context == null) {
            return defaultValue;
        }
        String result = getVariable(context, name);
        // The provider never stores empty values, so null is the only case that means absent here.
        return result == null ? defaultValue : result;
    }

    @Nullable
    private static String getVariable(Context context, @Nullable String name) {
        checkArgs(name);
        context = ensureContext(context);
        if (context == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = GlobalVariableProvider.getContentUri(context);
        // The name travels as the arg parameter, and the provider answers null when the variable
        // is absent.
        Bundle result = contentResolver.call(
                uri,
                GlobalVariableProvider.GET_VARIABLE,
                name,
                null
        );
        return result != null ? result.getString(GlobalVariableProvider.KEY_DATA) : null;
    }

    public static void notifySessionUpdate(@NonNull Context context) {
        PingbackLog.i(TAG, "Notifying session updates.");
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = GlobalVariableProvider.getContentUri(context);
        try {
            // Observers registered on the provider URI receive the change. A SecurityException is
            // rethrown in debug mode and only logged otherwise.
            contentResolver.notifyChange(uri, null);
        } catch (SecurityException e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }
    }

    public static void setInt(Context context, String name, int value) {
        checkArgs(name);
        context = ensureContext(context);
        if (context == null) {
            return;
        }
        Bundle args = new Bundle();
        // Stored as decimal text, so 42 becomes "42", which getInt parses back.
        args.putString(GlobalVariableProvider.KEY_DATA, String.valueOf(value));
        setVariableInternal(context, name, args);
    }

    public static void setLong(Context context, String name, long value) {
        checkArgs(name);
        context = ensureContext(context);
        if (context == null) {
            return;
        }
        Bundle args = new Bundle();
        args.putString(GlobalVariableProvider.KEY_DATA, String.valueOf(value));
        setVariableInternal(context, name, args);
    }

    public static void setString(Context context, String name, String value) {
        checkArgs(name);
        context = ensureContext(context);
        if (context == null) {
            return;
        }
        Bundle args = new Bundle();
        // A null or empty value makes the provider delete the variable instead of storing it.
        args.putString(GlobalVariableProvider.KEY_DATA, value);
        setVariableInternal(context, name, args);
    }

    private static void setVariableInternal(@NonNull Context context, String name,
                                            @NonNull Bundle args) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = GlobalVariableProvider.getContentUri(context);

        // Unlike getSessionData and notifySessionUpdate, exceptions from call and notifyChange
        // propagate from here.
        contentResolver.call(
                uri,
                GlobalVariableProvider.SET_VARIABLE,
                name,
                args
        );

        // Runs after the set, so observers that read on notification see the new value.
        contentResolver.notifyChange(uri, null);
    }
}
