/*
 * Owns the pingback.db SQLite file: it creates and migrates the storage and QoS tables and wraps
 * insert, update, delete, query and count calls. Closed-database and SQL errors in these wrappers
 * become logged sentinel results of -1, 0 or null. One process-wide instance is shared, and open
 * and close keep a reference count so the database stays open until the last opener closes it. The
 * content provider opens it on creation and forwards each table operation here.
 */
package org.velreren.android.pingback.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicInteger;

import org.velreren.android.pingback.internal.logger.PingbackLog;

class PingbackSQLiteDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "PingbackManager.SQLiteHelper";
    private static final String DB_NAME = "pingback.db";
    private static final int DB_VERSION = 4;

    private static volatile PingbackSQLiteDbHelper sInstance;
    private static final String UUID_WHERE = "uuid=?";

    /**
     * Counts open calls not yet matched by close. Only the step from 0 to 1 opens the database,
     * and only the step from 1 to 0 closes it.
     */
    private AtomicInteger mOpenCounter = new AtomicInteger();
    private SQLiteDatabase mDataBase;

    private PingbackSQLiteDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * uuid is UNIQUE NOT NULL in pingback_storage. This makes insertOrUpdate's insert fail for a
     * repeated uuid and fall back to an update.
     */
    private void createAllTables(SQLiteDatabase db) {
        executeSql(db, "CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY," +
                "uuid TEXT UNIQUE NOT NULL," +
                "state INTEGER," +
                "type INTEGER," +
                "target_timestamp INTEGER," +
                "create_at INTEGER," +
                "object BLOB)");
        executeSql(db, "CREATE TABLE IF NOT EXISTS pingback_qos_data (_id INTEGER PRIMARY KEY," +
                "start_time INTEGER," +
                "end_time INTEGER," +
                "content_json TEXT" +
                ")");
    }

    private void dropTable(SQLiteDatabase db, String table) {
        executeSql(db, "DROP TABLE IF EXISTS " + table);
    }

    /**
     * In debug builds SQL errors propagate; otherwise they are logged and false is returned, which
     * the schema callers ignore.
     */
    private boolean executeSql(@NonNull SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
            return true;
        } catch (SQLException e) {
            if (PingbackLog.isDebug()) {
                throw e;
            } else {
                PingbackLog.e(TAG, e);
            }
        }
        return false;
    }

    /**
     * The first context passed wins; later calls return the same helper whatever context they
     * pass.
     */
    public static synchronized PingbackSQLiteDbHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PingbackSQLiteDbHelper.class) {
                if (sInstance == null) {
                    sInstance = new PingbackSQLiteDbHelper(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * The transaction helpers do nothing when no database was opened and only log an
     * IllegalStateException. Callers pair them in the usual order: begin,
     * setTransactionSuccessful, end.
     */
    protected void beginTransaction() {
        try {
            if (mDataBase != null) {
                mDataBase.beginTransaction();
            }
        } catch (IllegalStateException e) {
            PingbackLog.e(TAG, e);
        }
    }

    @Override
    public synchronized void close() {
        if (mOpenCounter.get() <= 0) {
            return;
        }

        if (mOpenCounter.decrementAndGet() == 0 && isOpen()) {
            mDataBase.close();
        }
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        if (!isOpen()) {
            return 0;
        }
        int count = 0;
        if (table != null) {
            try {
                count = mDataBase.delete(table, whereClause, whereArgs);
            } catch (IllegalStateException | SQLException e) {
                PingbackLog.e(TAG, e);
            }
        }
        return count;
    }

    protected void endTransaction() {
        try {
            if (mDataBase != null) {
                mDataBase.endTransaction();
            }
        } catch (IllegalStateException e) {
            PingbackLog.e(TAG, e);
        }
    }

    /**
     * Upsert keyed by uuid. _id is removed from contentValues, which mutates the caller's object,
     * and the insert uses CONFLICT_FAIL, so a duplicate uuid raises SQLiteConstraintException and
     * the row with that uuid is updated instead. The result is the new rowid on insert; on update
     * it is the stripped _id, or Long.MAX_VALUE if no positive _id was given. For example, _id 5
     * with an existing uuid returns 5. -1 means closed, failed, or an update that did not touch
     * exactly one row.
     */
    public long insertOrUpdate(String table, ContentValues contentValues) {
        if (!isOpen()) {
            return -1;
        }
        long newId = -1;

        long existingId = -1;
        if (contentValues.containsKey("_id")) {
            existingId = contentValues.getAsLong("_id");
            contentValues.remove("_id");
        }

        try {
            try {
                newId = mDataBase.insertWithOnConflict(table, null, contentValues, SQLiteDatabase.CONFLICT_FAIL);
            } catch (SQLiteConstraintException ignored) {
                // the uuid already exists, so update that row instead
                int rowAffected = mDataBase.updateWithOnConflict(table, contentValues, UUID_WHERE, new String[]{contentValues.getAsString("uuid")}, SQLiteDatabase.CONFLICT_REPLACE);
                if (rowAffected == 1) {
                    newId = existingId <= 0 ? Long.MAX_VALUE : existingId;
                }
            }
        } catch (IllegalStateException | SQLException e) {
            PingbackLog.e(TAG, e);
        }
        return newId;
    }

    public boolean isOpen() {
        SQLiteDatabase db = mDataBase;
        return db != null && db.isOpen();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db, "pingback_storage");
        dropTable(db, "pingback_qos_data");
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The steps are cumulative: each block runs for every older version at or below its bound,
        // in order. A version-2 file therefore goes through the drop-and-recreate step and then
        // the create_at step.
        if (oldVersion <= 1) {
            executeSql(db, "CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY," +
                    "uuid TEXT UNIQUE NOT NULL," +
                    "state INTEGER," +
                    "type INTEGER," +
                    "target_timestamp INTEGER," +
                    "create_at INTEGER," +
                    "object BLOB)");
        }
        if (oldVersion <= 2) {
            dropTable(db, "pingback_storage");
            executeSql(db, "CREATE TABLE IF NOT EXISTS pingback_storage (_id INTEGER PRIMARY KEY," +
                    "uuid TEXT UNIQUE NOT NULL," +
                    "state INTEGER," +
                    "type INTEGER," +
                    "target_timestamp INTEGER," +
                    "create_at INTEGER," +
                    "object BLOB)");
        }
        if (oldVersion <= 3) {
            executeSql(db, "ALTER TABLE pingback_storage ADD create_at INTEGER");
        }
    }

    public synchronized void open(boolean readOnly) {
        // Only the first opener actually opens; later callers share that handle whatever readOnly
        // they pass. If opening fails, mDataBase stays null but the counter is still raised, so
        // the matching close only decrements it.
        if (mOpenCounter.incrementAndGet() == 1) {
            try {
                mDataBase = readOnly ? getReadableDatabase() : getWritableDatabase();
            } catch (SQLiteException ignored) {
                PingbackLog.e(TAG, ignored);
                mDataBase = null;
            }
        }
    }

    @Nullable
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String sortOrder, String limit) {
        if (!isOpen()) {
            return null;
        }
        Cursor cursor = null;
        try {
            // distinct is true, so duplicate rows are collapsed. A failed query is logged and
            // returns null, and the caller must close any cursor it gets back.
            cursor = mDataBase.query(true, table, columns, selection, selectionArgs, null, null, sortOrder, limit);
        } catch (IllegalStateException |SQLException e) {
            PingbackLog.e(TAG, e);
        }
        return cursor;
    }

    public long queryNumEntries(String table, String selection, String[] args) {
        // -1 signals a closed database to PingbackContentProvider, which then returns no bundle.
        if (!isOpen()) {
            return -1;
        }
        return DatabaseUtils.queryNumEntries(mDataBase, table, selection, args);
    }

    protected void setTransactionSuccessful() {
        try {
            if (mDataBase != null) {
                mDataBase.setTransactionSuccessful();
            }
        } catch (IllegalStateException e) {
            PingbackLog.e(TAG, e);
        }
    }

    public int update(String table, ContentValues values, String selection, String[] whereArgs) {
        if (!isOpen()) {
            return 0;
        }
        int count = 0;

        // A null table, or null or empty values, is skipped and reports 0 rows, the same result as
        // a closed database.
        if (table != null && values != null && values.size() > 0) {
            try {
                count = mDataBase.update(table, values, selection, whereArgs);
            } catch (IllegalStateException | SQLException e) {
                PingbackLog.e(TAG, e);
            }
        }
        return count;
    }
}
