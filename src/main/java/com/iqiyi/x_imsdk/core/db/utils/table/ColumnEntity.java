/*
 * Maps one annotated field of an entity class to one SQLite column. It derives the column's SQL
 * type from the field's Java type and builds its CREATE TABLE definition. It moves the field's
 * value into ContentValues for writes and sets it back from a Cursor for reads. TableEntity builds
 * one of these per @Column field and joins their definitions into its CREATE TABLE statement.
 */
package com.iqiyi.x_imsdk.core.db.utils.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Column;

import java.lang.reflect.Field;

/**
 * One mapped field of an entity: its column name, SQL type and constraint, and how its value goes
 * into ContentValues and comes back from a cursor.
 */
public class ColumnEntity {
    private final Field field;
    private final String name;
    private final String property;
    private final boolean isId;

    ColumnEntity(Field field, Column column) {
        this.field = field;
        // Reflection must reach private fields, so access is opened once here and not on every
        // getValue or setValue call.
        this.field.setAccessible(true);
        this.name = column.name();
        this.property = column.property();
        this.isId = column.isId();
    }

    public String getName() {
        return name;
    }

    public boolean isId() {
        return isId;
    }

    /** An integer id column is the table's row id: SQLite numbers it when it is left out. */
    public boolean isAutoId() {
        // Only an id of an integral type counts; a Long id yields true, a String id yields false
        // and gets a plain PRIMARY KEY in getDefinition.
        return isId && isIntegral(field.getType());
    }

    public String getSqlType() {
        Class<?> type = field.getType();
        // Booleans share INTEGER with the whole-number types because putInto stores them as 1 or
        // 0.
        if (isIntegral(type) || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class || type == Double.class || type == Float.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Every type not matched above falls back to TEXT, which matches putInto writing such
        // values through toString.
        return "TEXT";
    }

    public String getDefinition() {
        // The name is double-quoted so a column named like an SQL keyword still parses.
        StringBuilder sb = new StringBuilder("\"").append(name).append("\" ").append(getSqlType());
        // The auto-id case is tested first because an auto id is also an id; for a Long id named
        // "id" the result is "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT".
        if (isAutoId()) {
            sb.append(" PRIMARY KEY AUTOINCREMENT");
        } else if (isId) {
            sb.append(" PRIMARY KEY");
        }
        // The annotation's property text is appended exactly as written, after any key clause.
        if (property != null && property.length() > 0) {
            sb.append(' ').append(property);
        }
        return sb.toString();
    }

    public Object getValue(Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            // Access was opened in the constructor, so this checked exception is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    public void setValue(Object entity, Object value) {
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null value is stored as SQL NULL and a Boolean as 1 or 0 (true becomes 1). Whole numbers
     * are widened to long and floats to double. Any other object is stored as its toString text.
     */
    public void putInto(ContentValues values, Object entity) {
        Object v = getValue(entity);
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Boolean) {
            values.put(name, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
            values.put(name, ((Number) v).longValue());
        } else if (v instanceof Double || v instanceof Float) {
            values.put(name, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(name, (byte[]) v);
        } else {
            values.put(name, v.toString());
        }
    }

    public void readFrom(Cursor cursor, int index, Object entity) {
        Class<?> type = field.getType();
        // A NULL column clears a boxed field to null but leaves a primitive field at its current
        // value, since null cannot be set into a primitive.
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                setValue(entity, null);
            }
            return;
        }
        Object v;
        if (type == long.class || type == Long.class) {
            v = cursor.getLong(index);
        } else if (type == int.class || type == Integer.class) {
            v = cursor.getInt(index);
        } else if (type == short.class || type == Short.class) {
            v = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            // The int read is narrowed by a cast, so a stored 300 comes back as 44.
            v = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            // Any non-zero stored value reads as true, not only 1.
            v = cursor.getInt(index) != 0;
        } else if (type == double.class || type == Double.class) {
            v = cursor.getDouble(index);
        } else if (type == float.class || type == Float.class) {
            v = cursor.getFloat(index);
        } else if (type == byte[].class) {
            v = cursor.getBlob(index);
        } else {
            v = cursor.getString(index);
        }
        setValue(entity, v);
    }

    private static boolean isIntegral(Class<?> type) {
        return type == long.class || type == int.class || type == Long.class || type == Integer.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }
}
