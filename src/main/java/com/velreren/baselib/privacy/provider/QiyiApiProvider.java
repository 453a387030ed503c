/*
 * Serves device and installed-app values through a content provider whose authority is the app
 * package name plus ".qyapi", and fetches them again through obtainValue. A request name such as
 * "string/getPhDevId" becomes a content URI, and one static UriMatcher sorts it into one of five
 * codes. Code 1 is read through query as a one-row MatrixCursor whose single column is named after
 * the last path segment. Codes 2 to 5 go through call and come back as Parcelables in a Bundle
 * under "result". If that round trip fails, the client falls back to calling PrivacyInternal
 * directly in its own process.
 */
package com.velreren.baselib.privacy.provider;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.privacy.PrivacyInternal;

import java.net.SocketException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * Exposes privacy related values through content provider queries and calls.
 */
public class QiyiApiProvider extends ContentProvider {
    private static final String TAG = "PrivacyApi_" + QiyiApiProvider.class.getSimpleName();

    /**
     * Shared by the client side (obtainValue) and the provider side (query), so both map a URI to
     * the same code 1 to 5.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Ten permits, so at most ten obtainValue lookups run against the resolver at one time;
     * further callers block in acquire.
     */
    private static final Semaphore concurrencySemaphore = new Semaphore(10);

    /**
     * Volatile so a thread that sees true also sees the patterns already added to uriMatcher.
     */
    private static volatile boolean initialized = false;

    /**
     * register uri rules, using package name as authority
     */
    private synchronized static void registerUris(@Nullable Context context) {
        if (initialized) {
            return;
        }

        int method = 1;
        String pkg = context != null ? context.getPackageName() : "com.velreren.video";
        String authority = pkg + ".qyapi";
        uriMatcher.addURI(authority, "string/*", method++);
        uriMatcher.addURI(authority, "pmclip/*", method++);
        uriMatcher.addURI(authority, "pmdes/*", method++);
        uriMatcher.addURI(authority, "inspkg/*", method++);
        uriMatcher.addURI(authority, "insali/*", method);

        initialized = true;
    }

    /**
     * Obtain privacy info from QiyiApiProvider
     *
     * @param context cannot be null
     * @param name    path appended to the provider uri (e.g. string/getPhDevId)
     * @return obtained value, it's possible to be null
     */
    @SuppressWarnings("unchecked")
    public static <T> T obtainValue(@NonNull Context context, String name) {
        if (context == null) {
            return null;
        }

        // Registration must come before match, or every URI would give NO_MATCH and the method
        // would return null.
        registerUris(context);

        Uri uri = buildUri(context, name);
        DebugLog.i(TAG, "obtain:", name, " uri:", uri);

        Cursor cursor = null;
        Object ret = null;
        boolean acquired = false;
        try {
            concurrencySemaphore.acquire();
            // Set only after acquire succeeds, so an interrupt during acquire does not lead
            // finally to release a permit that was never taken.
            acquired = true;
            ContentResolver resolver = context.getContentResolver();
            int match = uriMatcher.match(uri);
            DebugLog.i(TAG, "match:", match, " uri:", uri);
            switch (match) {
                case 1:
                    cursor = queryResolver(resolver, uri);
                    if (isCursorValid(cursor)) {
                        // The provider names its only column after this same last segment, e.g.
                        // "getPhDevId", so the lookup by column name finds it.
                        String columnName = uri.getLastPathSegment();
                        DebugLog.v(TAG, "columnName=", columnName);
                        if (!TextUtils.isEmpty(columnName)) {
                            ret = cursor.getString(cursor.getColumnIndex(columnName));
                            DebugLog.v(TAG, "obtain ret=", ret);
                        }
                    }
                    break;
                case 2:
                    DebugLog.i(TAG, "get clip data");
                    try {
                        Bundle callData = resolver.call(uri, "getPhPmClip", "", new Bundle());
                        if (callData != null) {
                            // The class loader is set before getParcelable so the Bundle can
                            // rebuild the ClipData when it unparcels.
                            callData.setClassLoader(ClipData.class.getClassLoader());
                            ret = callData.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                        ret = null;
                    }

                    if (ret == null) {
                        // Runs when the call failed, threw, or returned no result; the value is
                        // then computed in this process instead.
                        ret = PrivacyInternal.getPhPmClip(context);
                    }
                    break;
                case 3:
                    DebugLog.i(TAG, "get clip description");
                    try {
                        Bundle desData = resolver.call(uri, "getPhPmDes", "", new Bundle());
                        if (desData != null) {
                            desData.setClassLoader(ClipDescription.class.getClassLoader());
                            ret = desData.getParcelable("result");
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                        ret = null;
                    }

                    if (ret == null) {
                        ret = PrivacyInternal.getPhPmDes(context);
                    }
                    break;
                case 4:
                    DebugLog.i(TAG, "get install pkgs");
                    List list = null;
                    try {
                        String flag = uri.getQueryParameter("flag");
                        // The flag goes across as the raw string argument; the provider's call
                        // parses it as an int.
                        Bundle bundle = resolver.call(uri, "getPhInsPkg", flag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(PackageInfo.class.getClassLoader());
                            // Bundles hold Parcelable arrays, not lists, so the provider sends an
                            // array and it is wrapped back into a fixed-size List here.
                            list = Arrays.asList((PackageInfo[]) bundle.getParcelableArray("result"));
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                        list = null;
                    }

                    if (list == null) {
                        try {
                            // If flag is missing or not numeric, parseInt throws; the catch below
                            // leaves list null, so null is returned.
                            int flag = Integer.parseInt(uri.getQueryParameter("flag"));
                            list = PrivacyInternal.getPhInsPkg(context, flag);
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }

                    ret = list;
                    break;

                case 5:
                    DebugLog.i(TAG, "get install applications");
                    List insAliList = null;
                    try {
                        String flag = uri.getQueryParameter("flag");
                        Bundle bundle = resolver.call(uri, "getPhInsAli", flag, new Bundle());
                        if (bundle != null) {
                            bundle.setClassLoader(ApplicationInfo.class.getClassLoader());
                            insAliList = Arrays.asList((ApplicationInfo[]) bundle.getParcelableArray("result"));
                        }
                    } catch (Exception e) {
                        ExceptionUtils.printStackTrace(e);
                        insAliList = null;
                    }

                    if (insAliList == null) {
                        try {
                            int flag = Integer.parseInt(uri.getQueryParameter("flag"));
                            insAliList = PrivacyInternal.getPhInsAli(context, flag);
                        } catch (Exception e) {
                            ExceptionUtils.printStackTrace(e);
                        }
                    }

                    ret = insAliList;
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Restores the interrupt status that acquire cleared when it threw, so callers further
            // up can still see it.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            ExceptionUtils.printStackTrace(e);
            DebugLog.e(TAG, "obtain error:", name);
        } finally {
            // Only code 1 opens a cursor. For the other codes it stays null here.
            if (cursor != null) {
                cursor.close();
            }
            if (acquired) {
                concurrencySemaphore.release();
            }
        }

        if (ret == null) {
            DebugLog.e(TAG, name + ": ret is null");
        } else {
            DebugLog.i(TAG, name + ": ret is ", ret);
        }

        return (T) ret;
    }

    @Override
    @Nullable
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        Context context = getContext();
        DebugLog.i(TAG, "context= ", context, " method= ", method, " arg=", arg, " extras=", extras);
        if (context != null) {
            if ("getPhPmClip".equals(method)) {
                ClipData ret = PrivacyInternal.getPhPmClip(context);
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", ret);
                return bundle;
            } else if ("getPhPmDes".equals(method)) {
                ClipDescription ret = PrivacyInternal.getPhPmDes(context);
                Bundle bundle = new Bundle();
                bundle.putParcelable("result", ret);
                return bundle;
            } else if ("getPhInsPkg".equals(method)) {
                try {
                    List<PackageInfo> ret = PrivacyInternal.getPhInsPkg(context, Integer.parseInt(arg));
                    PackageInfo[] ret2 = new PackageInfo[ret.size()];
                    for (int i = 0; i < ret.size(); i++) {
                        ret2[i] = ret.get(i);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("result", ret2);
                    return bundle;
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            } else if ("getPhInsAli".equals(method)) {
                try {
                    List<ApplicationInfo> ret = PrivacyInternal.getPhInsAli(context, Integer.parseInt(arg));
                    ApplicationInfo[] ret2 = new ApplicationInfo[ret.size()];
                    for (int i = 0; i < ret.size(); i++) {
                        ret2[i] = ret.get(i);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArray("result", ret2);
                    return bundle;
                } catch (Exception e) {
                    ExceptionUtils.printStackTrace(e);
                }
            }
        }

        return super.call(method, arg, extras);
    }

    /**
     * Build uri of QiyiApi using package name as authority
     */
    public static Uri buildUri(@NonNull Context context, String name) {
        return Uri.parse("content://" + context.getPackageName() + ".qyapi" + "/" + name);
    }

    /**
     * Query from ContentResolver
     *
     * @param resolver ContentResolver needed
     * @param uri      Uri representing the privacy method request
     */
    private static Cursor queryResolver(ContentResolver resolver, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, null, null, null, null);
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return cursor;
    }

    /**
     * moveToFirst also places the cursor on the single row, which getString then reads; an empty
     * cursor or a thrown error counts as invalid.
     */
    private static boolean isCursorValid(Cursor cursor) {
        boolean isValid = false;
        if (cursor != null) {
            try {
                isValid = cursor.moveToFirst();
            } catch (RuntimeException e) {
                // treated as an invalid cursor
            }
        }

        return isValid;
    }

    @Override
    public boolean onCreate() {
        // Registers the patterns with the provider's own context, so incoming query URIs can be
        // matched even before any obtainValue call in this process.
        registerUris(getContext());

        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Cursor cursor = null;
        // Uses the same codes as obtainValue; an unmatched URI returns null instead of throwing.
        switch (uriMatcher.match(uri)) {
            case 1:
                DebugLog.v(TAG, "query get string info, uri=", uri);
                cursor = queryString(getContext(), uri);
                break;
            case 2:
                DebugLog.v(TAG, "query get pmclip info, uri=", uri);
                cursor = queryPmClip(getContext(), uri);
                break;
            case 3:
                DebugLog.v(TAG, "query get pmdes info, uri=", uri);
                cursor = queryPmDes(getContext(), uri);
                break;
            case 4:
                DebugLog.v(TAG, "query get inspkg info, uri=", uri);
                cursor = queryInsPkg(getContext(), uri);
                break;
            case 5:
                DebugLog.v(TAG, "query get insali info, uri=", uri);
                cursor = queryInsAli(getContext(), uri);
                break;
            default:
                break;
        }

        return cursor;
    }


    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Throws only in debug builds so unsupported writes show up early; release builds ignore
        // them and return null.
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider not support insert operation");
        }

        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider not support delete operation");
        }

        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider: not supported uri " + uri +
                    " for update operation");
        }

        return 0;
    }


    /**
     * Handles code 1. The leading slash is removed so the path compares as "string/<name>". A row
     * is always built, but if the path names no known value, null is returned and the unused
     * MatrixCursor is dropped.
     */
    private Cursor queryString(Context context, Uri uri) {
        Cursor cursor = null;
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.v(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor mc = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rb = mc.newRow();
        if ("string/getPhDevId".equals(path)) {
            rb.add(PrivacyInternal.getPhDevId(context));
            cursor = mc;
        } else if ("string/getDeviceIdIndex".equals(path)) {
            String indexValue = uri.getQueryParameter("index");
            // A missing or non-numeric index falls back to 0.
            int index = 0;
            try {
                index = Integer.parseInt(indexValue);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhDevId(context, index));
            cursor = mc;
        } else if ("string/getPhDevSoftwareVersion".equals(path)) {
            rb.add(PrivacyInternal.getPhDevSoftwareVersion(context));
            cursor = mc;
        } else if ("string/getPhIme".equals(path)) {
            rb.add(PrivacyInternal.getPhIme(context));
            cursor = mc;
        } else if ("string/getPhImeIndex".equals(path)) {
            String indexValue = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexValue);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhIme(context, index));
            cursor = mc;
        } else if ("string/getPhLineNum".equals(path)) {
            rb.add(PrivacyInternal.getPhLineNum(context));
            cursor = mc;
        } else if ("string/getPhMei".equals(path)) {
            rb.add(PrivacyInternal.getPhMei(context));
            cursor = mc;
        } else if ("string/getPhMeiIndex".equals(path)) {
            String indexValue = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexValue);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhMei(context, index));
            cursor = mc;
        } else if ("string/getPhSimSerialNum".equals(path)) {
            rb.add(PrivacyInternal.getPhSimSerialNum(context));
            cursor = mc;
        } else if ("string/getPhSubId".equals(path)) {
            rb.add(PrivacyInternal.getPhSubId(context));
            cursor = mc;
        } else if ("string/getPhSubIdIndex".equals(path)) {
            String indexValue = uri.getQueryParameter("index");
            int index = 0;
            try {
                index = Integer.parseInt(indexValue);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhSubId(context, index));
            cursor = mc;
        } else if ("string/getPhVoiceMailNum".equals(path)) {
            rb.add(PrivacyInternal.getPhVoiceMailNum(context));
            cursor = mc;
        } else if ("string/getPhWifiMac".equals(path)) {
            rb.add(PrivacyInternal.getPhWifiMac(context));
            cursor = mc;
        } else if ("string/getPhAndId".equals(path)) {
            rb.add(PrivacyInternal.getPhAndId(context));
            cursor = mc;
        } else if ("string/getPhMac".equals(path)) {
            String interfaceName = uri.getQueryParameter("interfaceName");
            // Defaults to an empty string, so a SocketException still yields one row, with "" in
            // it.
            String mac = "";
            try {
                mac = PrivacyInternal.getPhMac(interfaceName);
            } catch (SocketException e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(mac);
            cursor = mc;
        } else if ("string/getPhWhiteMac".equals(path)) {
            String interfaceName = uri.getQueryParameter("interfaceName");
            String mac = "";
            try {
                mac = PrivacyInternal.getPhWhiteMac(interfaceName);
            } catch (SocketException e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(mac);
            cursor = mc;
        } else if ("string/getPhNetType".equals(path)) {
            // Concatenated into a String because obtainValue reads this column with getString.
            String netType = "" + PrivacyInternal.getPhNetType(context);
            rb.add(netType);
            cursor = mc;
        } else if ("string/getPhGps".equals(path)) {
            String gps = PrivacyInternal.getPhGps(context);
            rb.add(gps);
            cursor = mc;
        } else if ("string/getPhBdGps".equals(path)) {
            String bdMapGps = PrivacyInternal.getPhBdGps(context);
            rb.add(bdMapGps);
            cursor = mc;
        }

        return cursor;
    }

    /**
     * obtainValue reaches code 2 through call, not query. This path answers direct queries only,
     * storing the ClipData object itself in the MatrixCursor row.
     */
    private Cursor queryPmClip(Context context, Uri uri) {
        Cursor cursor = null;
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.v(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor mc = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rb = mc.newRow();
        if ("pmclip/getPhPmClip".equals(path)) {
            rb.add(PrivacyInternal.getPhPmClip(context));
            cursor = mc;
        }

        return cursor;
    }

    private Cursor queryPmDes(Context context, Uri uri) {
        Cursor cursor = null;
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.v(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor mc = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rb = mc.newRow();
        if ("pmdes/getPhPmDes".equals(path)) {
            rb.add(PrivacyInternal.getPhPmDes(context));
            cursor = mc;
        }

        return cursor;
    }

    private Cursor queryInsPkg(Context context, Uri uri) {
        Cursor cursor = null;
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.v(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor mc = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rb = mc.newRow();
        if ("inspkg/getPhInsPkg".equals(path)) {
            try {
                // A missing or invalid flag makes parseInt throw before cursor is set, so the
                // method returns null.
                int flag = Integer.parseInt(uri.getQueryParameter("flag"));
                rb.add(PrivacyInternal.getPhInsPkg(context, flag));
                cursor = mc;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }

        }

        return cursor;
    }

    private Cursor queryInsAli(Context context, Uri uri) {
        Cursor cursor = null;
        String path = uri.getPath();
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }
        DebugLog.v(TAG, "uri=", uri, ", path=", path);
        String columnName = uri.getLastPathSegment();
        MatrixCursor mc = new MatrixCursor(new String[]{columnName});
        MatrixCursor.RowBuilder rb = mc.newRow();
        // Same pattern as queryInsPkg: the flag must parse as an int, or the method returns null
        // instead of a one-row cursor.
        if ("insali/getPhInsAli".equals(path)) {
            try {
                int flag = Integer.parseInt(uri.getQueryParameter("flag"));
                rb.add(PrivacyInternal.getPhInsAli(context, flag));
                cursor = mc;
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
        }

        return cursor;
    }
}
