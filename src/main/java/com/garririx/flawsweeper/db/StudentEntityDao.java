/*
 * Maps StudentEntity objects to rows of STUDENT_ENTITY. Each Property ordinal, bind index minus
 * one and cursor offset refer to the same column, in the order id, uid, nickname, sortLetters,
 * phone. bindValues writes an entity into an insert statement, and the readEntity overloads build
 * or refill an entity from a cursor. The key is the nullable _id: a null id lets SQLite assign a
 * rowid, and updateKeyAfterInsert writes that rowid back.
 */
package com.garririx.flawsweeper.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "STUDENT_ENTITY".
 */
public class StudentEntityDao extends AbstractDao<StudentEntity, Long> {

    public static final String TABLENAME = "STUDENT_ENTITY";

    /**
     * Properties of entity StudentEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps the id field to the "_id" column; it is the only property flagged as
         * primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property SortLetters = new Property(3, String.class, "sortLetters", false, "SORT_LETTERS");
        public final static Property Phone = new Property(4, String.class, "phone", false, "PHONE");
    }


    public StudentEntityDao(DaoConfig config) {
        super(config);
    }
    
    public StudentEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"STUDENT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"UID\" TEXT NOT NULL ," + // 1: uid
                "\"NICKNAME\" TEXT NOT NULL ," + // 2: nickname
                "\"SORT_LETTERS\" TEXT NOT NULL ," + // 3: sortLetters
                "\"PHONE\" TEXT NOT NULL );"); // 4: phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STUDENT_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, StudentEntity entity) {
        // The statement may be reused, so clearing keeps a previous entity's id from staying bound
        // at index 1 when this entity's id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving index 1 unbound inserts NULL, which lets SQLite pick the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // The other four columns are NOT NULL, and Android's bindString rejects a null value, so
        // every string field must be set before saving.
        stmt.bindString(2, entity.getUid());
        stmt.bindString(3, entity.getNickname());
        stmt.bindString(4, entity.getSortLetters());
        stmt.bindString(5, entity.getPhone());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, StudentEntity entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.getUid());
        stmt.bindString(3, entity.getNickname());
        stmt.bindString(4, entity.getSortLetters());
        stmt.bindString(5, entity.getPhone());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets this entity's columns start anywhere in a wider cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public StudentEntity readEntity(Cursor cursor, int offset) {
        StudentEntity entity = new StudentEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // uid
            cursor.getString(offset + 2), // nickname
            cursor.getString(offset + 3), // sortLetters
            cursor.getString(offset + 4) // phone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, StudentEntity entity, int offset) {
        // Refreshes an existing instance in place, reading the same five columns as the overload
        // above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.getString(offset + 1));
        entity.setNickname(cursor.getString(offset + 2));
        entity.setSortLetters(cursor.getString(offset + 3));
        entity.setPhone(cursor.getString(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(StudentEntity entity, long rowId) {
        // Storing the generated rowid lets later updates and deletes on this instance target the
        // same row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(StudentEntity entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(StudentEntity entity) {
        // Unlike getKey, this expects a non-null entity.
        return entity.getId() != null;
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Lets the DAO update and refresh existing rows.
        return true;
    }

    
}
