/*
 * Exposes the pingback SQLite tables through a ContentProvider so reads and writes go through a
 * content resolver. Static init derives the authority from the package name and registers the two
 * tables in a UriMatcher. Each CRUD method maps the URI to a table name and forwards to the shared
 * PingbackSQLiteDbHelper, returning null or 0 for URIs it does not match. Row counting uses
 * call(): the static queryNumEntries packs the table and selection into a bundle, and
 * doQueryNumEntries unpacks it and answers under the same key.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

public class PingbackContentProvider extends ContentProvider {

    /**
     * Set only by init through setAuthority, and null before that.
     */
    static String sAuthority;
    private static final String AUTHORITY_SUFFIX = ".pingback.provider";
    private static boolean sInitialized;

    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Maps match codes back to table names. NO_MATCH has no entry, so unknown URIs, or any URI
     * before init has registered the tables, give a null table.
     */
    private static final SparseArrayCompat<String> TABLES = new SparseArrayCompat<>(2);

    private static void addTable(String tableName, int id) {
        URI_MATCHER.addURI(sAuthority, tableName, id);
        TABLES.put(id, tableName);
    }

    private String getTableName(Uri uri) {
        return TABLES.get(URI_MATCHER.match(uri));
    }

    public static void init(Context context) {
        // Guarded by sInitialized, so repeated calls from each BaseSQLiteDataSource constructor
        // register the authority and tables only once.
        if (!sInitialized) {
            setAuthority(context.getPackageName() + AUTHORITY_SUFFIX);
            addTable("pingback_storage", 1);
            addTable("pingback_qos_data", 2);
            sInitialized = true;
        }
    }

    public PingbackContentProvider() {
    }

    private PingbackSQLiteDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        if (getContext() == null) {
            return false;
        }

        // Opens the shared helper writable, taking one reference on its open counter.
        mDbHelper = PingbackSQLiteDbHelper.getInstance(getContext());
        mDbHelper.open(false);
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String table = getTableName(uri);
        if (table != null) {
            return mDbHelper.query(table, projection, selection, selectionArgs, sortOrder, null);
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        String table = getTableName(uri);
        if (table != null) {
            long insert = mDbHelper.insertOrUpdate(table, values);
            // The id comes from insertOrUpdate. It is -1 when the helper is closed or the write
            // failed, and Long.MAX_VALUE when an existing uuid was updated without a positive _id.
            return ContentUris.withAppendedId(uri, insert);
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = getTableName(uri);
        if (table != null) {
            return mDbHelper.delete(table, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        String table = getTableName(uri);
        if (table != null) {
            return mDbHelper.update(table, values, selection, selectionArgs);
        }
        return 0;
    }

    private static final String METHOD_QUERY_NUM = "query_nums";
    private static final String KEY_QUERY_NUM_SELECTION = "selection";
    private static final String KEY_QUERY_NUM_ARGS = "args";
    private static Uri sUriForCallMethod;

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        // The table name travels as arg; any other method name gets null.
        if (METHOD_QUERY_NUM.equals(method)) {
            return doQueryNumEntries(arg, extras);
        }
        return null;
    }

    @Nullable
    private Bundle doQueryNumEntries(@Nullable String table, @Nullable Bundle extras) {
        if (TextUtils.isEmpty(table)) {
            return null;
        }

        String selection = null;
        String[] args = null;

        if (extras != null) {
            selection = extras.getString(KEY_QUERY_NUM_SELECTION, null);
            args = extras.getStringArray(KEY_QUERY_NUM_ARGS);
        }

        long count = mDbHelper.queryNumEntries(table, selection, args);
        // A negative count means the helper was not open, so no bundle is returned and the client
        // keeps its default of -1.
        if (count >= 0) {
            Bundle b = new Bundle();
            b.putLong(METHOD_QUERY_NUM, count);
            return b;
        }

        return null;
    }

    public static long queryNumEntries(Context context, @Nullable String table, @Nullable String selection, @Nullable String[] args) {
        // -1 is returned when context is null, table is empty, init has not run in this process,
        // or the provider returns no bundle.
        long count = -1;

        if (context == null) {
            return count;
        }

        if (!TextUtils.isEmpty(table) && sUriForCallMethod != null) {
            Bundle queryBundle = null;
            // Args are sent only together with a non-empty selection. With no selection the bundle
            // stays null and every row of the table is counted.
            if (!TextUtils.isEmpty(selection)) {
                queryBundle = new Bundle();
                queryBundle.putString(KEY_QUERY_NUM_SELECTION, selection);
                if (args != null && args.length > 0) {
                    queryBundle.putStringArray(KEY_QUERY_NUM_ARGS, args);
                }
            }
            Bundle result = context.getContentResolver().call(sUriForCallMethod, METHOD_QUERY_NUM, table, queryBundle);
            if (result != null) {
                count = result.getLong(METHOD_QUERY_NUM, count);
            }
        }
        return count;
    }

    private static void setAuthority(String authority) {
        PingbackContentProvider.sAuthority = authority;
        // Base URI without a path, used only as the target of call().
        sUriForCallMethod = Uri.parse("content://" + PingbackContentProvider.sAuthority);
    }
}
