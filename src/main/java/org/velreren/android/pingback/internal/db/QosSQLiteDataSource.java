/*
 * Stores QoS records as rows of the pingback_qos_data table through the app's ContentResolver,
 * using the content URI, availability flag and error helpers inherited from BaseSQLiteDataSource.
 * save turns a QosData into column values and inserts it. load reads every row back in start_time
 * order and rebuilds each object from its JSON column. delete removes one row by the id that load
 * attached. Each operation catches database errors itself, so callers get an empty list or -1
 * rather than an exception unless PingbackLog.isDebug() is true.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.pingback.internal.logger.PingbackLog;
import org.velreren.android.pingback.internal.qos.QosData;

public class QosSQLiteDataSource extends BaseSQLiteDataSource implements
        QosDataSource {

    private static final String TAG = "PingbackManager.QosSQLiteDataSource";

    private static final String[] COLUMNS = {"_id", "start_time", "content_json"};

    QosSQLiteDataSource(Context context) {
        super(context);
    }

    /**
     * Rebuilds one record from the current cursor row: the object comes entirely from
     * content_json, and only its id is taken from the _id column. Returns null when a column is
     * missing (getColumnIndexOrThrow throws IllegalArgumentException, which is logged) or when
     * QosData.fromJson returns null.
     */
    @Nullable
    private QosData cursor2QosData(Cursor cursor) {
        try {
            long id = BaseSQLiteDataSource.getLongSafe(cursor,
                    cursor.getColumnIndexOrThrow("_id"), -1);
            String dataJson = BaseSQLiteDataSource.getStringSafe(cursor,
                    cursor.getColumnIndexOrThrow("content_json"), "");
            QosData data = QosData.fromJson(dataJson);
            if (data != null) {
                data.id = id;
            }
            return data;
        } catch (IllegalArgumentException e) {
            PingbackLog.e(TAG, e);
        }
        return null;
    }

    /**
     * end_time is written but never read back, because load's COLUMNS list holds only _id,
     * start_time and content_json.
     */
    private ContentValues dataToValues(QosData object) {
        ContentValues values = new ContentValues();
        values.put("start_time", object.getStartTime());
        values.put("end_time", object.getEndTime());
        values.put("content_json", object.toJson());
        return values;
    }

    @Override
    protected String getTableName() {
        return "pingback_qos_data";
    }

    @Override
    public void delete(QosData data) {
        // An id of -1 marks a record that has no row, the same value save returns on failure, so
        // there is nothing to delete.
        if (data == null || data.id == -1) {
            return;
        }
        try {
            mContext.getContentResolver().delete(mContentUri,
                    "_id" + "=?", new String[]{String.valueOf(data.id)});
        } catch (SQLException | IllegalArgumentException
                | IllegalStateException e) {
            handleDatabaseException(e, "PM_DB_delete_qos_data", "");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            // Database-level failures above go to the shared handler with an event key; any other
            // runtime error is rethrown only when debug logging is on, and otherwise just logged.
            if (PingbackLog.isDebug()) {
                throw e;
            }
            PingbackLog.e(TAG, e);
        }
    }

    @Override
    public List<QosData> load() {
        List<QosData> qosList = new ArrayList<>();
        Cursor cursor = null;
        try {
            ContentResolver contentResolver = mContext.getContentResolver();
            // Ascending start_time returns the list oldest first; a null cursor leaves the list
            // empty.
            cursor = contentResolver.query(mContentUri, COLUMNS, null, null,
                    "start_time" + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    QosData data = cursor2QosData(cursor);
                    // Rows whose JSON fails to parse are skipped rather than ending the load.
                    if (data != null) {
                        qosList.add(data);
                    }
                }
            }
        } catch (SQLException | IllegalArgumentException
                | IllegalStateException e) {
            handleDatabaseException(e, "PM_DB_load_qos_data", "");
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            }
            PingbackLog.e(TAG, e);
        } finally {
            // The cursor is closed even when iteration fails part way, and the rows already added
            // are still returned.
            closeCursor(cursor);
        }
        if (PingbackLog.isDebug()) {
            PingbackLog.v(TAG, "loaded QosData: ", qosList.size(),
                    " QosData");
        }
        return qosList;
    }

    @Override
    public long save(QosData data) {
        long id = -1;
        if (data == null) {
            return id;
        }
        // When the inherited availability flag is false the insert is skipped and -1 is returned.
        if (!mDataSourceAvailable) {
            return id;
        }
        ContentValues values = dataToValues(data);
        Uri inserted = null;
        try {
            inserted = mContext.getContentResolver().insert(mContentUri, values);
            if (inserted != null) {
                // ContentUris.parseId reads the trailing numeric path segment, so a returned URI
                // ending in /42 yields 42. The new id is only returned; data.id is not set here,
                // so delete on this same object still sees its old id unless the caller assigns
                // the returned value.
                id = ContentUris.parseId(inserted);
            }
            PingbackLog.v(TAG, "QosData saved with id: ", id);
        } catch (SQLException | IllegalArgumentException
                | IllegalStateException e) {
            handleDatabaseException(e, "PM_db_insert_failure",
                    String.valueOf(data));
        } catch (RuntimeException | ExceptionInInitializerError e) {
            if (PingbackLog.isDebug()) {
                throw e;
            }
            PingbackLog.e(TAG, e);
        }
        return id;
    }

}
