/*
 * Each append checks the operator against a fixed list, then writes the conjunction, the quoted
 * column and a placeholder, and stores the value in args, so toSql and getArgs stay in step.
 * getArgs gives the values as strings for rawQuery and update, getBindArgs as objects.
 */
package com.iqiyi.x_imsdk.core.db.utils.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A WHERE clause built from column/operator/value terms joined by AND/OR. The values are kept
 * apart as bind arguments; only column names and operators go into the SQL text.
 */
public class WhereBuilder {
    private static final List<String> OPERATORS = Arrays.asList(
            "=", "!=", "<>", "<", "<=", ">", ">=", "LIKE", "NOT LIKE", "IS", "IS NOT");

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b() {
        return new WhereBuilder();
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder().append(null, columnName, op, value);
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        // The first term gets no conjunction, so b() followed by and(...) does not start with AND.
        return append(sql.length() == 0 ? null : "AND", columnName, op, value);
    }

    public WhereBuilder or(String columnName, String op, Object value) {
        return append(sql.length() == 0 ? null : "OR", columnName, op, value);
    }

    private WhereBuilder append(String conj, String columnName, String op, Object value) {
        // A null operator means =. The text is trimmed and upper-cased first, so " like " is
        // accepted as LIKE.
        String operator = op == null ? "=" : op.trim().toUpperCase();
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (conj != null) {
            sql.append(' ').append(conj).append(' ');
        }
        sql.append('"').append(columnName).append('"');
        if (value == null) {
            // A null value binds nothing. = and IS give IS NULL, and any other operator gives IS
            // NOT NULL, so ("x", "!=", null) becomes "x" IS NOT NULL.
            sql.append(operator.equals("=") || operator.equals("IS") ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(operator).append(" ?");
            args.add(toSqlValue(value));
        }
        return this;
    }

    /** Booleans are stored as 1/0, as the table mapping writes them. */
    static Object toSqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        return value;
    }

    /**
     * Counts bound values only, so terms with a null value are not included.
     */
    public int getWhereItemSize() {
        return args.size();
    }

    public String toSql() {
        return sql.toString();
    }

    public String[] getArgs() {
        String[] out = new String[args.size()];
        for (int i = 0; i < out.length; i++) {
            // A Boolean already became 1 or 0 in toSqlValue, so true is passed as "1".
            out[i] = String.valueOf(args.get(i));
        }
        return out;
    }

    public Object[] getBindArgs() {
        return args.toArray();
    }

    @Override
    public String toString() {
        return toSql();
    }
}
