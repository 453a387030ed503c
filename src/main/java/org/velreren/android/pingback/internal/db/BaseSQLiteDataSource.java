/*
 * Gives SQLite-backed data sources shared setup and cursor helpers. The constructor registers the
 * content provider's tables and builds a content URI for the subclass's table. Failures go through
 * handleDatabaseException, and the static getters read one cursor column at a time. Outside debug
 * builds the getters log an IllegalStateException and fall back to a default instead of throwing.
 */
package org.velreren.android.pingback.internal.db;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.utils.PingbackBizExceptionUtils;

/**
 * pingback基本数据存储类
 */

public abstract class BaseSQLiteDataSource {

    private static final String TAG = "PingbackManager.DataSource";

    protected Context mContext;
    protected boolean mDataSourceAvailable = true;
    protected Uri mContentUri;

    public BaseSQLiteDataSource(Context context) {
        mContext = context;
        PingbackContentProvider.init(context);
        mContentUri = Uri.parse("content://" + PingbackContentProvider.sAuthority + "/" + getTableName());
    }

    /**
     * Failure budget: starts at 10 and drops by one on each reported failure. Only once it reaches
     * 0 or below does an IllegalArgumentException mark the source unavailable. For example, after
     * ten reported failures the next IllegalArgumentException sets mDataSourceAvailable to false
     * and is not reported.
     */
    private int mContentProviderAccessFailCount = 10;

    protected void handleDatabaseException(Throwable t, String action, @Nullable Object extra) {
        PingbackLog.e(TAG, t);
        if (t instanceof IllegalArgumentException && mContentProviderAccessFailCount <= 0) {
            mDataSourceAvailable = false;
        } else {
            mContentProviderAccessFailCount--;
            PingbackBizExceptionUtils.report(action, String.valueOf(extra), t, true);
        }
    }

    protected abstract String getTableName();

    static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Nullable
    static String getStringSafe(@NonNull Cursor c, int columnIndex, String defaultValue) {
        try {
            if (!c.isNull(columnIndex)) {
                return c.getString(columnIndex);
            }
        } catch (IllegalStateException ignored) {
            if (PingbackLog.isDebug()) {
                throw ignored;
            } else {
                PingbackLog.e(TAG, ignored);
            }
        }
        return defaultValue;
    }

    @Nullable
    static byte[] getBlobSafe(@NonNull Cursor c, int columnIndex) {
        try {
            if (!c.isNull(columnIndex)) {
                return c.getBlob(columnIndex);
            }
        } catch (IllegalStateException ignored) {
            if (PingbackLog.isDebug()) {
                throw ignored;
            } else {
                PingbackLog.e(TAG, ignored);
            }
        }
        return null;
    }

    static long getLongSafe(@NonNull Cursor c, int columnIndex, long defaultValue) {
        try {
            if (!c.isNull(columnIndex)) {
                return c.getLong(columnIndex);
            }
        } catch (IllegalStateException ignored) {
            if (PingbackLog.isDebug()) {
                throw ignored;
            } else {
                PingbackLog.e(TAG, ignored);
            }
        }
        return defaultValue;
    }

    static int getIntSafe(@NonNull Cursor c, int columnIndex, int defaultValue) {
        try {
            if (!c.isNull(columnIndex)) {
                return c.getInt(columnIndex);
            }
        } catch (IllegalStateException ignored) {
            if (PingbackLog.isDebug()) {
                throw ignored;
            } else {
                PingbackLog.e(TAG, ignored);
            }
        }
        return defaultValue;
    }

    public void close() {

    }
}
