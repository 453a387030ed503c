/*
 * Accumulates a WHERE clause, sort keys, limit and offset on one Selector. findAll then assembles
 * them into a SELECT on the entity table and turns each row into a new entity through the table's
 * column mappings. The builder methods change this object and return it, so a reused Selector
 * keeps its earlier conditions and sort keys. count applies only the condition.
 */
package com.iqiyi.x_imsdk.core.db.utils.sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.iqiyi.x_imsdk.core.db.utils.ex.DbException;
import com.iqiyi.x_imsdk.core.db.utils.table.ColumnEntity;
import com.iqiyi.x_imsdk.core.db.utils.table.TableEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on one entity table: conditions, order, limit and offset, read back as entities.
 */
public class Selector<T> {
    private final TableEntity<T> table;
    private final SQLiteDatabase db;
    private WhereBuilder where;
    private final List<String> orderBy = new ArrayList<>();
    private int limit = 0;
    private int offset = 0;

    public Selector(TableEntity<T> table, SQLiteDatabase db) {
        this.table = table;
        this.db = db;
    }

    public Selector<T> where(WhereBuilder whereBuilder) {
        this.where = whereBuilder;
        return this;
    }

    public Selector<T> where(String columnName, String op, Object value) {
        this.where = WhereBuilder.b(columnName, op, value);
        return this;
    }

    public Selector<T> and(String columnName, String op, Object value) {
        if (where == null) {
            // With no condition yet, and/or start one and the conjunction is dropped: or("a", "=",
            // 1) alone gives WHERE "a" = ?.
            return where(columnName, op, value);
        }
        where.and(columnName, op, value);
        return this;
    }

    public Selector<T> or(String columnName, String op, Object value) {
        if (where == null) {
            return where(columnName, op, value);
        }
        where.or(columnName, op, value);
        return this;
    }

    public Selector<T> orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    /** desc true sorts from the largest value down. */
    public Selector<T> orderBy(String columnName, boolean desc) {
        // Sort keys accumulate in call order, the first one being the primary sort.
        orderBy.add("\"" + columnName + "\"" + (desc ? " DESC" : " ASC"));
        return this;
    }

    public Selector<T> limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Selector<T> offset(int offset) {
        this.offset = offset;
        return this;
    }

    public T findFirst() throws DbException {
        int saved = limit;
        // Forces a single row and restores the caller's limit in finally, even when the query
        // fails; offset still applies.
        limit = 1;
        try {
            List<T> list = findAll();
            return list.isEmpty() ? null : list.get(0);
        } finally {
            limit = saved;
        }
    }

    public List<T> findAll() throws DbException {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(table.getName()).append('"');
        String[] args = null;
        if (where != null && where.toSql().length() > 0) {
            sql.append(" WHERE ").append(where.toSql());
            args = where.getArgs();
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(android.text.TextUtils.join(", ", orderBy));
        }
        // A limit of 0 or below adds no LIMIT, and OFFSET is only written with LIMIT, so offset
        // alone has no effect. Limit 20 with offset 40 returns rows 41 to 60.
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args);
            while (cursor.moveToNext()) {
                T entity = table.newEntity();
                for (ColumnEntity column : table.getColumns()) {
                    int index = cursor.getColumnIndex(column.getName());
                    // A mapped column that the stored table lacks gives index -1 and is skipped,
                    // leaving that field as newEntity set it.
                    if (index >= 0) {
                        column.readFrom(cursor, index, entity);
                    }
                }
                result.add(entity);
            }
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public long count() throws DbException {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM \"").append(table.getName()).append('"');
        String[] args = null;
        if (where != null && where.toSql().length() > 0) {
            sql.append(" WHERE ").append(where.toSql());
            args = where.getArgs();
        }
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql.toString(), args);
            // COUNT(*) yields one row; the 0 fallback covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
