/*
 * Works out, once per entity class, the table that class maps to. The table name comes from the
 * nearest @Table found walking up the class chain. The columns are the non-static @Column fields
 * of the class and all its superclasses, superclass fields first. The first id column found is
 * kept. The result can then create the table, look columns up by name and make empty instances for
 * cursor rows to fill.
 */
package com.iqiyi.x_imsdk.core.db.utils.table;

import com.iqiyi.x_imsdk.core.db.utils.annotation.Column;
import com.iqiyi.x_imsdk.core.db.utils.annotation.Table;
import com.iqiyi.x_imsdk.core.db.utils.ex.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The table an entity class maps to: the name from the nearest @Table on the class or its
 * superclasses, and every @Column field of the class and its superclasses (superclass fields
 * first).
 */
public class TableEntity<T> {
    private final Class<T> entityType;
    private final String name;
    private final List<ColumnEntity> columns;
    private final ColumnEntity id;

    public TableEntity(Class<T> entityType) throws DbException {
        this.entityType = entityType;
        Table table = null;
        // The walk stops at the first class carrying @Table, so a subclass's annotation wins over
        // its superclass's.
        for (Class<?> c = entityType; c != null && table == null; c = c.getSuperclass()) {
            table = c.getAnnotation(Table.class);
        }
        if (table == null) {
            throw new DbException("no @Table on " + entityType.getName());
        }
        this.name = table.name();
        List<Class<?>> chain = new ArrayList<>();
        // The chain is gathered from the class upward, stopping before Object, then reversed so
        // superclass columns come first in the table.
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(c);
        }
        Collections.reverse(chain);
        List<ColumnEntity> cols = new ArrayList<>();
        List<String> names = new ArrayList<>();
        ColumnEntity idColumn = null;
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                Column column = f.getAnnotation(Column.class);
                // A column name already taken is skipped, so when a base class and a subclass both
                // map "id", the base class's field is the one kept.
                if (column == null || Modifier.isStatic(f.getModifiers()) || names.contains(column.name())) {
                    continue;
                }
                ColumnEntity ce = new ColumnEntity(f, column);
                names.add(ce.getName());
                cols.add(ce);
                // Only the first id column counts; a later one still gets PRIMARY KEY in its own
                // definition.
                if (ce.isId() && idColumn == null) {
                    idColumn = ce;
                }
            }
        }
        if (cols.isEmpty()) {
            throw new DbException("no @Column in " + entityType.getName());
        }
        this.columns = Collections.unmodifiableList(cols);
        // Stays null when no column is marked as id.
        this.id = idColumn;
    }

    public Class<T> getEntityType() {
        return entityType;
    }

    public String getName() {
        return name;
    }

    public List<ColumnEntity> getColumns() {
        return columns;
    }

    public ColumnEntity getId() {
        return id;
    }

    /**
     * Linear, case-sensitive search by column name; it returns null when the name is absent.
     */
    public ColumnEntity getColumn(String columnName) {
        for (ColumnEntity c : columns) {
            if (c.getName().equals(columnName)) {
                return c;
            }
        }
        return null;
    }

    public T newEntity() throws DbException {
        try {
            // The class needs a no-argument constructor of any visibility; without one the failure
            // surfaces as a DbException.
            java.lang.reflect.Constructor<T> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new DbException("can't create " + entityType.getName(), e);
        }
    }

    public String createTableSql() {
        // For table "msg" with a Long id "id" and a String "text", this yields CREATE TABLE IF NOT
        // EXISTS "msg" ("id" INTEGER PRIMARY KEY AUTOINCREMENT, "text" TEXT).
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(name).append("\" (");
        for (int i = 0; i < columns.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(columns.get(i).getDefinition());
        }
        return sb.append(')').toString();
    }
}
