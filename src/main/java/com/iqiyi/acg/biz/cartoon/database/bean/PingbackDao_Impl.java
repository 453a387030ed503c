/*
 * Implements PingbackDao against a RoomDatabase with prepared SQL. The constructor builds the
 * insertion adapter that insertRecords uses and the shared delete statement that
 * deleteRetriedRecords uses. Each write runs inside its own transaction, while the read maps each
 * cursor row into a new ComicCommonPingback. Statements and cursors are released or closed in
 * finally blocks, so an exception midway does not leave them held.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PingbackDao_Impl extends PingbackDao {
    private final RoomDatabase __db;
    /**
     * Keeps its compiled INSERT statement, so repeated inserts reuse it.
     */
    private final EntityInsertionAdapter __insertionAdapterOfComicCommonPingback;
    private final SharedSQLiteStatement __preparedStmtOfDeleteRetriedRecords;

    public PingbackDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfComicCommonPingback = new EntityInsertionAdapter<ComicCommonPingback>(__db) {
            public String createQuery() {
                // nullif(?, 0) turns a rowId of 0 into NULL, so AUTOINCREMENT assigns a fresh id;
                // a record with rowId 7 instead replaces row 7.
                return "INSERT OR REPLACE INTO `ComicCommonPingbackDBean`(`id`,`type`,`data`,`retryCount`) VALUES (nullif(?, 0),?,?,?)";
            }

            public void bind(SupportSQLiteStatement stmt, ComicCommonPingback value) {
                // Parameter indexes follow the column order in the INSERT: 1 id, 2 type, 3 data, 4
                // retryCount.
                stmt.bindLong(1, value.rowId);
                stmt.bindLong(2, value.type);
                // data is the only nullable column, so it alone needs bindNull.
                if (value.data == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.data);
                }
                stmt.bindLong(4, value.retryCount);
            }
        };
        new EntityInsertionAdapter<ComicPerformancePingbackDBean>(__db) {
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ComicPerformancePingbackDBean`(`id`,`data`) VALUES (nullif(?, 0),?)";
            }

            public void bind(SupportSQLiteStatement stmt, ComicPerformancePingbackDBean value) {
                stmt.bindLong(1, value.id);
                if (value.data == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.data);
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicCommonPingback>(__db) {
            public String createQuery() {
                return "DELETE FROM `ComicCommonPingbackDBean` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ComicCommonPingback value) {
                stmt.bindLong(1, value.rowId);
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicPerformancePingbackDBean>(__db) {
            public String createQuery() {
                return "DELETE FROM `ComicPerformancePingbackDBean` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ComicPerformancePingbackDBean value) {
                stmt.bindLong(1, value.id);
            }
        };
        new EntityDeletionOrUpdateAdapter<ComicCommonPingback>(__db) {
            public String createQuery() {
                // rowId is bound twice, as the new id and in the WHERE clause, so an update keeps
                // the row at its own id.
                return "UPDATE OR REPLACE `ComicCommonPingbackDBean` SET `id` = ?,`type` = ?,`data` = ?,`retryCount` = ? WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, ComicCommonPingback value) {
                stmt.bindLong(1, value.rowId);
                stmt.bindLong(2, value.type);
                if (value.data == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.data);
                }
                stmt.bindLong(4, value.retryCount);
                stmt.bindLong(5, value.rowId);
            }
        };
        // Reused across calls; acquire and release hand out one compiled statement when it is
        // free.
        this.__preparedStmtOfDeleteRetriedRecords = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                return "DELETE FROM ComicCommonPingbackDBean WHERE retryCount > 0";
            }
        };
    }

    public void insertRecords(List<ComicCommonPingback> records) {
        // One transaction for the whole list: if any insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row of the call.
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfComicCommonPingback.insert((Iterable) records);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    public void deleteRetriedRecords() {
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteRetriedRecords.acquire();
        this.__db.beginTransaction();
        try {
            // Deletes every row whose retryCount is above 0; the returned row count is not used.
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after the transaction ends so the statement can go to the next caller.
            this.__preparedStmtOfDeleteRetriedRecords.release(stmt);
        }
    }

    public List<ComicCommonPingback> getRecordsBelowRetryLimit(int retryLimitCount) {
        // The 1 is the number of bind arguments; the query object comes from a shared pool and
        // goes back through release below.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM ComicCommonPingbackDBean WHERE retryCount < ?", 1);
        _statement.bindLong(1, retryLimitCount);
        Cursor _cursor = this.__db.query(_statement);
        try {
            // Column indexes are looked up once by name, so the mapping does not depend on the
            // table's column order.
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfType = _cursor.getColumnIndexOrThrow("type");
            int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
            int _cursorIndexOfRetryCount = _cursor.getColumnIndexOrThrow("retryCount");
            // An empty result gives an empty list, never null.
            List<ComicCommonPingback> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                ComicCommonPingback _item = new ComicCommonPingback();
                _item.rowId = _cursor.getLong(_cursorIndexOfId);
                _item.type = _cursor.getInt(_cursorIndexOfType);
                // getString yields null for a NULL data column.
                _item.data = _cursor.getString(_cursorIndexOfData);
                _item.retryCount = _cursor.getInt(_cursorIndexOfRetryCount);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if a getter throws, closing the cursor and returning the query object to
            // the pool.
            _cursor.close();
            _statement.release();
        }
    }
}
