/*
 * Implements DbManager over one SQLiteDatabase opened in the constructor, caching a TableEntity
 * per entity class for the column mapping. Every write and query first runs the table's create
 * statement through tableOf or createTableIfNotExist. Runtime SQLite errors are rethrown as the
 * checked DbException. close drops the instance from DBUtil's cache before closing the database,
 * so the next getDb opens a fresh one.
 */
package com.iqiyi.x_imsdk.core.db.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.x_imsdk.core.db.utils.ex.DbException;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.KeyValue;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.Selector;
import com.iqiyi.x_imsdk.core.db.utils.sqlite.WhereBuilder;
import com.iqiyi.x_imsdk.core.db.utils.table.ColumnEntity;
import com.iqiyi.x_imsdk.core.db.utils.table.TableEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DbManager over an SQLite database file in the app's database folder. A new file takes the
 * configured version; an older one is handed to the upgrade listener first.
 */
class DbManagerImpl implements DbManager {
    private final DaoConfig config;
    private final SQLiteDatabase database;
    private final Map<Class<?>, TableEntity<?>> tables = new HashMap<>();

    DbManagerImpl(DaoConfig config) {
        this.config = config;
        Context context = config.getAppContext();
        if (context == null) {
            throw new IllegalArgumentException("DaoConfig has no app context");
        }
        database = context.openOrCreateDatabase(config.getDbName(), Context.MODE_PRIVATE, null);
        int oldVersion = database.getVersion();
        int newVersion = config.getDbVersion();
        // Example: a file at version 2 with config version 3 calls onUpgrade(this, 2, 3) and then
        // stores 3. A new file reads 0, so it skips the listener and just takes the configured
        // version. The listener runs before setVersion, so if it throws, the stored version stays
        // old.
        if (oldVersion != newVersion) {
            if (oldVersion != 0 && config.getDbUpgradeListener() != null) {
                config.getDbUpgradeListener().onUpgrade(this, oldVersion, newVersion);
            }
            database.setVersion(newVersion);
        }
        if (config.getDbOpenListener() != null) {
            config.getDbOpenListener().onDbOpened(this);
        }
    }

    boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public DaoConfig getDaoConfig() {
        return config;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T> TableEntity<T> getTable(Class<T> entityType) throws DbException {
        // Synchronized so concurrent callers end up sharing one TableEntity per class.
        TableEntity<T> table = (TableEntity<T>) tables.get(entityType);
        if (table == null) {
            table = new TableEntity<>(entityType);
            tables.put(entityType, table);
        }
        return table;
    }

    @Override
    public void createTableIfNotExist(TableEntity<?> table) throws DbException {
        try {
            database.execSQL(table.createTableSql());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(String name) {
        Cursor c = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{name});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private boolean columnExists(String table, String column) {
        // LIMIT 0 fetches no rows, but the cursor still carries the table's column names.
        Cursor c = database.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return c.getColumnIndex(column) >= 0;
        } finally {
            c.close();
        }
    }

    @Override
    public void addColumn(Class<?> entityType, String column) throws DbException {
        TableEntity<?> table = getTable(entityType);
        ColumnEntity col = table.getColumn(column);
        if (col == null) {
            throw new DbException(entityType.getName() + " maps no column " + column);
        }
        // Returns quietly when the table does not exist yet or already has the column, so calling
        // addColumn again at each open is harmless.
        if (!tableExists(table.getName()) || columnExists(table.getName(), column)) {
            return;
        }
        try {
            database.execSQL("ALTER TABLE \"" + table.getName() + "\" ADD COLUMN \"" + column + "\" " + col.getSqlType());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    private TableEntity<?> tableOf(Object entity) throws DbException {
        TableEntity<?> table = getTable(entity.getClass());
        createTableIfNotExist(table);
        return table;
    }

    private static ContentValues valuesOf(TableEntity<?> table, Object entity, boolean withId) {
        ContentValues values = new ContentValues();
        for (ColumnEntity column : table.getColumns()) {
            // withId false leaves out the id column entirely, since update uses it only in the
            // WHERE clause. withId true leaves out only an auto id whose value is 0 or below, so
            // SQLite assigns one. Example: an auto id of 0 is omitted and filled in afterwards by
            // setId, while 42 is written as 42.
            if (column.isId() && (!withId || (column.isAutoId() && ((Number) column.getValue(entity)).longValue() <= 0))) {
                continue;
            }
            column.putInto(values, entity);
        }
        return values;
    }

    private static void setId(TableEntity<?> table, Object entity, long rowId) {
        ColumnEntity id = table.getId();
        // insert returns -1 on failure, so only a positive row id is copied back. It is boxed to
        // match the field's current value type: row id 15 into an Integer field becomes Integer
        // 15.
        if (id != null && id.isAutoId() && rowId > 0) {
            Class<?> type = id.getValue(entity).getClass();
            id.setValue(entity, type == Integer.class ? Integer.valueOf((int) rowId) : Long.valueOf(rowId));
        }
    }

    @Override
    public long insert(Object entity) throws DbException {
        TableEntity<?> table = tableOf(entity);
        long rowId;
        try {
            rowId = database.insertOrThrow(table.getName(), null, valuesOf(table, entity, true));
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
        setId(table, entity, rowId);
        return rowId;
    }

    @Override
    public <T> List<T> insertList(List<T> entities) throws DbException {
        List<T> stored = new ArrayList<>();
        if (entities == null || entities.isEmpty()) {
            return stored;
        }
        database.beginTransaction();
        try {
            for (T entity : entities) {
                TableEntity<?> table = tableOf(entity);
                // Plain insert returns -1 instead of throwing on a constraint clash, so that
                // entity is left out of the returned list while the rest still commit. Of three
                // entities where the second clashes, two come back.
                long rowId = database.insert(table.getName(), null, valuesOf(table, entity, true));
                if (rowId > 0) {
                    setId(table, entity, rowId);
                    stored.add(entity);
                }
            }
            database.setTransactionSuccessful();
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            // The transaction commits only when setTransactionSuccessful was reached. A
            // DbException from tableOf or a wrapped runtime error rolls back every row of the
            // batch.
            database.endTransaction();
        }
        return stored;
    }

    @Override
    public void replace(Object entity) throws DbException {
        TableEntity<?> table = tableOf(entity);
        try {
            // On a unique-column clash SQLite deletes the old row and inserts this one, so the
            // entity receives the new row id.
            long rowId = database.replaceOrThrow(table.getName(), null, valuesOf(table, entity, true));
            setId(table, entity, rowId);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public int update(Object entity) throws DbException {
        TableEntity<?> table = tableOf(entity);
        ColumnEntity id = table.getId();
        if (id == null) {
            throw new DbException(table.getName() + " has no id column");
        }
        try {
            // The row is matched on the id column's value, passed as a string argument; the id
            // itself is not rewritten.
            return database.update(table.getName(), valuesOf(table, entity, false),
                    "\"" + id.getName() + "\" = ?", new String[]{String.valueOf(id.getValue(entity))});
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public int update(Class<?> entityType, WhereBuilder whereBuilder, KeyValue... keyValues) throws DbException {
        TableEntity<?> table = getTable(entityType);
        createTableIfNotExist(table);
        // With nothing to set, no statement runs and 0 is returned, though the table has already
        // been created.
        if (keyValues == null || keyValues.length == 0) {
            return 0;
        }
        ContentValues values = new ContentValues();
        // Values are converted the way the entity mapping stores them. Boolean becomes 1 or 0,
        // Double and Float become REAL, and other Numbers go through longValue, so a BigDecimal
        // 2.5 is stored as 2. Everything else is stored as its toString text.
        for (KeyValue kv : keyValues) {
            Object v = kv.value;
            if (v == null) {
                values.putNull(kv.key);
            } else if (v instanceof Boolean) {
                values.put(kv.key, ((Boolean) v) ? 1 : 0);
            } else if (v instanceof Double || v instanceof Float) {
                values.put(kv.key, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(kv.key, ((Number) v).longValue());
            } else {
                values.put(kv.key, v.toString());
            }
        }
        try {
            // A null or empty condition updates every row of the table.
            if (whereBuilder == null || whereBuilder.toSql().length() == 0) {
                return database.update(table.getName(), values, null, null);
            }
            return database.update(table.getName(), values, whereBuilder.toSql(), whereBuilder.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public int delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        TableEntity<?> table = getTable(entityType);
        createTableIfNotExist(table);
        try {
            // A null or empty condition deletes every row.
            if (whereBuilder == null || whereBuilder.toSql().length() == 0) {
                return database.delete(table.getName(), null, null);
            }
            return database.delete(table.getName(), whereBuilder.toSql(), whereBuilder.getArgs());
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    @Override
    public <T> Selector<T> selector(Class<T> entityType) throws DbException {
        TableEntity<T> table = getTable(entityType);
        createTableIfNotExist(table);
        return new Selector<>(table, database);
    }

    @Override
    public void close() throws IOException {
        // Leaves DBUtil's cache first so getDb stops handing out this instance.
        DBUtil.closed(this);
        if (database.isOpen()) {
            database.close();
        }
    }
}
