package com.garririx.flawsweeper.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.a.a.b.f;
import org.a.a.b_2;
import org.a.a.c.d_2;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends b_2 {
    /**
     * Changing this number makes an existing database run onUpgrade. With DevOpenHelper, that
     * drops every table and its rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(org.a.a.b.a_2 db, boolean ifNotExists) {
        StudentEntityDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(org.a.a.b.a_2 db, boolean ifExists) {
        StudentEntityDao.dropTable(db, ifExists);
    }

    /**
     * Opens a writable database through DevOpenHelper, so a schema version bump wipes the stored
     * students. Each call builds a new helper and a new master.
     */
    public static DaoSession newDevSession(Context context, String name) {
        DevOpenHelper helper = new DevOpenHelper(context, name);
        org.a.a.b.a_2 db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public static abstract class OpenHelper extends org.a.a.b.b_2 {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(org.a.a.b.a_2 db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false: creation fails, rather than being skipped, if the table already exists.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(org.a.a.b.a_2 db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The tables are dropped first and then recreated, so the new table starts empty and
            // no old rows are carried over.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new f(db));
    }

    public DaoMaster(org.a.a.b.a_2 db) {
        super(db, SCHEMA_VERSION);
        // Every DAO must be registered here. DaoSession looks up its config by this class and
        // fails on a missing entry.
        registerDaoClass(StudentEntityDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, d_2.Session, daoConfigMap);
    }

    public DaoSession newSession(d_2 type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
