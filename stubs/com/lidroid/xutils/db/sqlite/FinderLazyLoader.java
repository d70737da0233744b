// Stand-in for xUtils 2 (db.sqlite.FinderLazyLoader), which is not served here; written from its
// callers. The rows of one type whose column equals a value, read when asked for. This stand-in's
// DbUtils does not fill @Finder fields, so they stay null on the rows it reads.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class FinderLazyLoader<T> {

    private final DbUtils db;
    private final Class<T> entityType;
    private final String column;
    private final Object value;

    public FinderLazyLoader(DbUtils db, Class<T> entityType, String column, Object value) {
        this.db = db;
        this.entityType = entityType;
        this.column = column;
        this.value = value;
    }

    public List<T> getAllFromDb() throws DbException {
        return db.findAll(Selector.from(entityType).where(column, "=", value));
    }
}
