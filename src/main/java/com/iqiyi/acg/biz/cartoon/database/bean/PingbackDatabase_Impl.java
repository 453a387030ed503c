/*
 * Implements PingbackDatabase for Room: it defines the two pingback tables, opens the file at
 * schema version 1 and hands out one PingbackDao_Impl. Room calls createOpenHelper and
 * createInvalidationTracker while building the database. The open helper's delegate creates the
 * tables and records the identity hash on first open, checks the existing tables against the
 * expected layout when a migration runs, and forwards create and open events to registered
 * callbacks. clearAllTables empties both tables.
 */
package com.iqiyi.acg.biz.cartoon.database.bean;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public class PingbackDatabase_Impl extends PingbackDatabase {
    /**
     * volatile lets the unlocked check in pingbackDao see a fully built DAO published by another
     * thread.
     */
    private volatile com.iqiyi.acg.biz.cartoon.database.bean.PingbackDao _pingbackDao;

    public PingbackDao pingbackDao() {
        // Fast path without locking once the DAO exists.
        if (this._pingbackDao != null) {
            return this._pingbackDao;
        }
        synchronized (this) {
            // Checked again under the lock so two threads racing past the first check still share
            // one DAO.
            if (this._pingbackDao == null) {
                this._pingbackDao = new PingbackDao_Impl(this);
            }
            return this._pingbackDao;
        }
    }

    @Override
    public void clearAllTables() {
        // Empties both tables in one transaction, then reclaims the space when no outer
        // transaction is running.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs sit in one transaction, so if the second fails the first table is left
            // intact too.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `ComicCommonPingbackDBean`");
            _db.execSQL("DELETE FROM `ComicPerformancePingbackDBean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The full WAL checkpoint runs after the transaction ends, writing the deletions into
            // the main file before VACUUM rebuilds it.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped while a caller's
            // transaction is still open.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    protected InvalidationTracker createInvalidationTracker() {
        // Lists both tables so observers of either one are told when it changes.
        return new InvalidationTracker(this, new String[]{"ComicCommonPingbackDBean", "ComicPerformancePingbackDBean"});
    }

    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The 1 given to the delegate is the schema version, matching version = 1 on
        // PingbackDatabase.
        RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            public void createAllTables(SupportSQLiteDatabase db) {
                // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite never reuses the id of a
                // deleted row; data is the one column allowed to be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ComicCommonPingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` INTEGER NOT NULL, `data` TEXT, `retryCount` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `ComicPerformancePingbackDBean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `data` TEXT)");
                // Room reads this table at open and compares the stored identity hash with the one
                // passed to RoomOpenHelper to detect a schema that does not match this code.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"7c2ff4e3532db57dab652a8d2299b4e0\")");
            }

            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only the two data tables are dropped; room_master_table stays.
                db.execSQL("DROP TABLE IF EXISTS `ComicCommonPingbackDBean`");
                db.execSQL("DROP TABLE IF EXISTS `ComicPerformancePingbackDBean`");
            }

            // Called once when the file is first created, after createAllTables; each registered
            // callback gets the new database.
            protected void onCreate(SupportSQLiteDatabase db) {
                if (PingbackDatabase_Impl.this.mCallbacks != null) {
                    int _size = PingbackDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        PingbackDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
                    }
                }
            }

            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker set up before the callbacks
                // run, so a callback that queries sees a working database.
                PingbackDatabase_Impl.this.mDatabase = db;
                PingbackDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (PingbackDatabase_Impl.this.mCallbacks != null) {
                    int _size = PingbackDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        PingbackDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            protected void validateMigration(SupportSQLiteDatabase db) {
                HashMap<String, TableInfo.Column> _columnsComicCommonPingbackDBean = new HashMap<>(4);
                // The Column arguments are name, type, not-null flag and primary key position; id
                // is at position 1 and the other columns at 0 because they are not in the key.
                _columnsComicCommonPingbackDBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                _columnsComicCommonPingbackDBean.put("type", new TableInfo.Column("type", "INTEGER", true, 0));
                _columnsComicCommonPingbackDBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                _columnsComicCommonPingbackDBean.put("retryCount", new TableInfo.Column("retryCount", "INTEGER", true, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysComicCommonPingbackDBean = new HashSet<>(0);
                HashSet<TableInfo.Index> _indicesComicCommonPingbackDBean = new HashSet<>(0);
                TableInfo _infoComicCommonPingbackDBean = new TableInfo("ComicCommonPingbackDBean", _columnsComicCommonPingbackDBean, _foreignKeysComicCommonPingbackDBean, _indicesComicCommonPingbackDBean);
                TableInfo _existingComicCommonPingbackDBean = TableInfo.read(db, "ComicCommonPingbackDBean");
                // The performance table is checked only if the common table matches; a mismatch in
                // the first throws at the end without the second being read.
                if (_infoComicCommonPingbackDBean.equals(_existingComicCommonPingbackDBean)) {
                    HashMap<String, TableInfo.Column> _columnsComicPerformancePingbackDBean = new HashMap<>(2);
                    _columnsComicPerformancePingbackDBean.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                    _columnsComicPerformancePingbackDBean.put("data", new TableInfo.Column("data", "TEXT", false, 0));
                    HashSet<TableInfo.ForeignKey> _foreignKeysComicPerformancePingbackDBean = new HashSet<>(0);
                    HashSet<TableInfo.Index> _indicesComicPerformancePingbackDBean = new HashSet<>(0);
                    TableInfo _infoComicPerformancePingbackDBean = new TableInfo("ComicPerformancePingbackDBean", _columnsComicPerformancePingbackDBean, _foreignKeysComicPerformancePingbackDBean, _indicesComicPerformancePingbackDBean);
                    TableInfo _existingComicPerformancePingbackDBean = TableInfo.read(db, "ComicPerformancePingbackDBean");
                    if (!_infoComicPerformancePingbackDBean.equals(_existingComicPerformancePingbackDBean)) {
                        // The message carries the expected and found layouts for diagnosing a bad
                        // migration.
                        throw new IllegalStateException("Migration didn't properly handle ComicPerformancePingbackDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicPerformancePingbackDBean).\n Expected:\n" + _infoComicPerformancePingbackDBean + "\n" + " Found:\n" + _existingComicPerformancePingbackDBean);
                    }
                    return;
                }
                throw new IllegalStateException("Migration didn't properly handle ComicCommonPingbackDBean(com.iqiyi.acg.biz.cartoon.database.bean.ComicCommonPingbackDBean).\n Expected:\n" + _infoComicCommonPingbackDBean + "\n" + " Found:\n" + _existingComicCommonPingbackDBean);
            }
        }, "7c2ff4e3532db57dab652a8d2299b4e0");
        // The open helper gets the file name from the configuration and this RoomOpenHelper as its
        // callback, which runs the delegate above on create, upgrade and open.
        Context _context = config.context;
        SupportSQLiteOpenHelper.Configuration.Builder _sqBuilder = SupportSQLiteOpenHelper.Configuration.builder(_context);
        _sqBuilder.name(config.name);
        _sqBuilder.callback(_openHelper);
        return config.sqliteOpenHelperFactory.create(_sqBuilder.build());
    }
}
