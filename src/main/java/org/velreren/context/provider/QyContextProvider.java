package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.context.monitor.AppStatusMonitor;

/**
 * The main process's provider through which other processes reach its context state: activity
 * counts for the app-status monitor (update on "appstatus") and values the main process holds
 * (call "obtain" with a key, answered by the obtainer registered for that key).
 */
public class QyContextProvider extends ContentProvider {
    public static final String AUTHORITY_SUFFIX = ".qycontext";
    public static final String PATH_APP_STATUS = "appstatus";
    public static final String METHOD_OBTAIN = "obtain";
    public static final String KEY_DATA = "data";

    /** Gives the main process's current value for a key. */
    public interface Obtainer {
        Parcelable obtain(Context context);
    }

    private static final Map<String, Obtainer> sObtainers = new ConcurrentHashMap<>();

    public static Uri buildUri(Context context, String path) {
        return Uri.parse("content://" + context.getPackageName() + AUTHORITY_SUFFIX + "/" + path);
    }

    public static void registerObtainer(String key, Obtainer obtainer) {
        sObtainers.put(key, obtainer);
    }

    /** The main process's value for the key; null where it has none or the provider fails. */
    public static Object obtain(Context context, String key) {
        try {
            Bundle result = context.getContentResolver().call(buildUri(context, key), METHOD_OBTAIN, key, null);
            if (result == null) {
                return null;
            }
            result.setClassLoader(QyContextProvider.class.getClassLoader());
            return result.getParcelable(KEY_DATA);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!METHOD_OBTAIN.equals(method) || arg == null) {
            return null;
        }
        Obtainer obtainer = sObtainers.get(arg);
        if (obtainer == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_DATA, obtainer.obtain(getContext()));
        return bundle;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (PATH_APP_STATUS.equals(uri.getLastPathSegment())) {
            if (values == null || values.getAsInteger("activity_cnt") == null
                    || values.getAsInteger("activity_flag") == null) {
                throw new IllegalArgumentException("appstatus needs activity_cnt and activity_flag");
            }
            AppStatusMonitor.getInstance().updateProcessActivity(getContext(), values);
            return 1;
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
