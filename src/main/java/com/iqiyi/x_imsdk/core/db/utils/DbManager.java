package com.iqiyi.x_imsdk.core.db.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.x_imsdk.core.db.utils.ex.DbException;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.KeyValue;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.Selector;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder;
import com.iqiyi.x_imsdk.core.db.utils.table.TableEntity;

import java.io.Closeable;
import java.util.List;

/**
 * The IM database: entity tables mapped by @Table/@Column, opened per user by CommonDbHelper
 * through DBUtil.getDb.
 */
public interface DbManager extends Closeable {

    DaoConfig getDaoConfig();

    SQLiteDatabase getDatabase();

    <T> TableEntity<T> getTable(Class<T> entityType) throws DbException;

    void createTableIfNotExist(TableEntity<?> table) throws DbException;

    /** Adds a column that the entity maps but the stored table lacks (an upgrade). */
    void addColumn(Class<?> entityType, String column) throws DbException;

    /** Inserts the entity; an integer id column gets the new row id. Returns the row id. */
    long insert(Object entity) throws DbException;

    /** Inserts each entity; returns the ones stored, their ids set. */
    <T> List<T> insertList(List<T> entities) throws DbException;

    /** Inserts the entity, replacing the row it clashes with on a unique column. */
    void replace(Object entity) throws DbException;

    /** Updates the row with the entity's id; returns the rows changed. */
    int update(Object entity) throws DbException;

    int update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... keyValues) throws DbException;

    int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException;

    <T> Selector<T> selector(Class<T> entityType) throws DbException;

    interface DbOpenListener {
        void onDbOpened(DbManager db);
    }

    interface DbUpgradeListener {
        void onUpgrade(DbManager db, int oldVersion, int newVersion);
    }

    class DaoConfig {
        private Context appContext;
        private String dbName = "im.db";
        private int dbVersion = 1;
        private DbOpenListener dbOpenListener;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig setAppContext(Context context) {
            this.appContext = context == null ? null : context.getApplicationContext() != null
                    ? context.getApplicationContext() : context;
            return this;
        }

        public DaoConfig setDbName(String dbName) {
            if (dbName != null && dbName.length() > 0) {
                this.dbName = dbName;
            }
            return this;
        }

        public DaoConfig setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
            return this;
        }

        public DaoConfig setDbOpenListener(DbOpenListener listener) {
            this.dbOpenListener = listener;
            return this;
        }

        public DaoConfig setDbUpgradeListener(DbUpgradeListener listener) {
            this.dbUpgradeListener = listener;
            return this;
        }

        public Context getAppContext() {
            return appContext;
        }

        public String getDbName() {
            return dbName;
        }

        public int getDbVersion() {
            return dbVersion;
        }

        public DbOpenListener getDbOpenListener() {
            return dbOpenListener;
        }

        public DbUpgradeListener getDbUpgradeListener() {
            return dbUpgradeListener;
        }
    }
}
