// Stand-in for xUtils 2 (db.sqlite.Selector), which is not served here; written from its
// callers. It builds "SELECT * FROM <table> WHERE col op ? AND ..." with bound values.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.annotation.Table;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Selector {

    private static final List<String> OPERATORS =
            Arrays.asList("=", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "NOT LIKE");

    private final Class<?> entityType;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.setLength(0);
        args.clear();
        return add(column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        return add(column, op, value);
    }

    private Selector add(String column, String op, Object value) {
        String upper = op.trim().toUpperCase();
        // xUtils also takes IN and BETWEEN conditions and does not check the column name; this
        // stub throws IllegalArgumentException for those operators and for any name that fails the
        // pattern.
        if (!OPERATORS.contains(upper) || !column.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            throw new IllegalArgumentException("unsupported condition: " + column + " " + op);
        }
        where.append(where.length() == 0 ? " WHERE " : " AND ");
        if (value == null) {
            where.append('"').append(column).append('"').append(upper.equals("=") ? " IS NULL" : " IS NOT NULL");
        } else {
            where.append('"').append(column).append("\" ").append(upper).append(" ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String toSql(int limit) {
        Table table = entityType.getAnnotation(Table.class);
        String name = table != null ? table.name() : entityType.getSimpleName();
        return "SELECT * FROM \"" + name + "\"" + where + (limit > 0 ? " LIMIT " + limit : "");
    }

    public String[] getArgs() {
        return args.toArray(new String[0]);
    }
}
