// Stand-in for xUtils 2 (DbUtils), which is not served here; written from its callers.
// A small mapper over android.database.sqlite: it opens context.getDatabasePath(name),
// runs a Selector's query and fills one object per row, matching columns to fields by
// @Column name or field name (int, long and String fields, boxed or not).
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private final File file;

    private DbUtils(File file) {
        this.file = file;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getDatabasePath(dbName));
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        return query(selector, 0);
    }

    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query(selector, 1);
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> query(Selector selector, int limit) throws DbException {
        Class<T> type = (Class<T>) selector.getEntityType();
        String sql = selector.toSql(limit);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openOrCreateDatabase(file, null);
            cursor = db.rawQuery(sql, selector.getArgs());
            List<T> rows = new ArrayList<T>();
            while (cursor.moveToNext()) {
                rows.add(map(cursor, type));
            }
            return rows;
        } catch (SQLiteException e) {
            throw new DbException(sql, e);
        } catch (ReflectiveOperationException e) {
            throw new DbException("cannot map " + type.getName(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    private static <T> T map(Cursor cursor, Class<T> type) throws ReflectiveOperationException {
        Constructor<T> ctor = type.getDeclaredConstructor();
        ctor.setAccessible(true);
        T row = ctor.newInstance();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                int index = cursor.getColumnIndex(column != null ? column.column() : field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> ft = field.getType();
                field.setAccessible(true);
                if (ft == int.class || ft == Integer.class) {
                    field.set(row, cursor.getInt(index));
                } else if (ft == long.class || ft == Long.class) {
                    field.set(row, cursor.getLong(index));
                } else if (ft == String.class) {
                    field.set(row, cursor.getString(index));
                }
            }
        }
        return row;
    }
}
