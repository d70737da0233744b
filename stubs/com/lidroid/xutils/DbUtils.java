// Stand-in for xUtils 2 (DbUtils), which is not served here; written from its callers.
// A small mapper over android.database.sqlite: it opens context.getDatabasePath(name),
// runs a Selector's query and fills one object per row, matching columns to fields by
// @Column name or field name (int, long, String and Date fields, boxed or not; @Transient and
// @Finder fields are skipped). saveOrUpdate writes one row the same way (INSERT OR REPLACE into an
// existing table); create with a version calls the upgrade listener when the file's version is lower.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {

    private final File file;

    private DbUtils(File file) {
        this.file = file;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.getDatabasePath(dbName));
    }

    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
        DbUtils dbUtils = create(context, dbName);
        SQLiteDatabase db = dbUtils.open();
        int oldVersion = db.getVersion();
        db.close();
        if (oldVersion != dbVersion) {
            // When the version changes and no listener is given, xUtils drops all tables; this
            // stub keeps them and only writes the new version.
            if (oldVersion != 0 && listener != null) {
                listener.onUpgrade(dbUtils, oldVersion, dbVersion);
            }
            db = dbUtils.open();
            db.setVersion(dbVersion);
            db.close();
        }
        return dbUtils;
    }

    public void execNonQuery(String sql) throws DbException {
        SQLiteDatabase db = open();
        try {
            db.execSQL(sql);
        } catch (SQLiteException e) {
            throw new DbException(sql, e);
        } finally {
            db.close();
        }
    }

    /**
     * xUtils creates the entity's table before saving when it does not exist yet; this stub only
     * inserts into an existing table and throws DbException otherwise.
     */
    public void saveOrUpdate(Object entity) throws DbException {
        Table table = entity.getClass().getAnnotation(Table.class);
        String name = table != null ? table.name() : entity.getClass().getSimpleName();
        StringBuilder columns = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> values = new ArrayList<Object>();
        try {
            for (Class<?> c = entity.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!stored(field)) {
                        continue;
                    }
                    Column column = field.getAnnotation(Column.class);
                    field.setAccessible(true);
                    Object value = field.get(entity);
                    columns.append(columns.length() == 0 ? "" : ",").append('"')
                            .append(column != null ? column.column() : field.getName()).append('"');
                    marks.append(marks.length() == 0 ? "?" : ",?");
                    values.add(value instanceof Date ? ((Date) value).getTime() : value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new DbException("cannot read " + name, e);
        }
        String sql = "INSERT OR REPLACE INTO \"" + name + "\" (" + columns + ") VALUES (" + marks + ")";
        SQLiteDatabase db = open();
        try {
            db.execSQL(sql, values.toArray());
        } catch (SQLiteException e) {
            throw new DbException(sql, e);
        } finally {
            db.close();
        }
    }

    private SQLiteDatabase open() {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return SQLiteDatabase.openOrCreateDatabase(file, null);
    }

    private static boolean stored(Field field) {
        int modifiers = field.getModifiers();
        Class<?> ft = field.getType();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                && field.getAnnotation(Transient.class) == null && field.getAnnotation(Finder.class) == null
                && (ft.isPrimitive() || ft == Integer.class || ft == Long.class || ft == String.class || ft == Date.class);
    }

    /**
     * xUtils returns null from findAll and findFirst when the entity's table does not exist; this
     * stub runs the query anyway, so a missing table ends in DbException.
     */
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
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = open();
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
                if (!stored(field)) {
                    continue;
                }
                Column column = field.getAnnotation(Column.class);
                int index = cursor.getColumnIndex(column != null ? column.column() : field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> ft = field.getType();
                field.setAccessible(true);
                // Other primitive fields, such as boolean, float and double, pass stored() and are
                // written by saveOrUpdate, but they keep their default values here; xUtils reads
                // them back into the row.
                if (ft == int.class || ft == Integer.class) {
                    field.set(row, cursor.getInt(index));
                } else if (ft == long.class || ft == Long.class) {
                    field.set(row, cursor.getLong(index));
                } else if (ft == String.class) {
                    field.set(row, cursor.getString(index));
                } else if (ft == Date.class) {
                    field.set(row, new Date(cursor.getLong(index)));
                }
            }
        }
        return row;
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }
}
