/*
 * Ties the app's greenDAO DAOs to one SQLite database at schema version 1. The constructors
 * register eight DAO classes, and each newSession call hands their configurations to a fresh
 * DaoSession. The static helpers run those DAOs' create or drop statements in one fixed order.
 * OpenHelper builds the tables when the database file is first created, and DevOpenHelper answers
 * a version change by dropping and recreating all eight tables.
 */
package com.cyretix.anybox.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // Passing ifNotExists on to every DAO lets a file that already holds some of these tables
        // be filled up to the full set.
        BackUpInfoDao.createTable(db, ifNotExists);
        DownloadInfoDao.createTable(db, ifNotExists);
        ExternalInfoDao.createTable(db, ifNotExists);
        FindPostInfoDao.createTable(db, ifNotExists);
        FindRecordInfoDao.createTable(db, ifNotExists);
        TagInfoDao.createTable(db, ifNotExists);
        UploadInfoDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Each drop removes the table with all of its rows; with ifExists true, a table missing
        // from the file is skipped instead of failing.
        BackUpInfoDao.dropTable(db, ifExists);
        DownloadInfoDao.dropTable(db, ifExists);
        ExternalInfoDao.dropTable(db, ifExists);
        FindPostInfoDao.dropTable(db, ifExists);
        FindRecordInfoDao.dropTable(db, ifExists);
        TagInfoDao.dropTable(db, ifExists);
        UploadInfoDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a raw Android SQLiteDatabase in greenDAO's Database interface and continues in the
     * constructor below.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Each registered class gets a DaoConfig in daoConfigMap, which every new session receives; a
     * DAO not registered here gets no entry.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(BackUpInfoDao.class);
        registerDaoClass(DownloadInfoDao.class);
        registerDaoClass(ExternalInfoDao.class);
        registerDaoClass(FindPostInfoDao.class);
        registerDaoClass(FindRecordInfoDao.class);
        registerDaoClass(TagInfoDao.class);
        registerDaoClass(UploadInfoDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches one object per key for the life of the session, so loading the same
        // row twice yields the same instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    /**
     * Lets the caller pick the scope, for instance IdentityScopeType.None when loaded entities
     * should not be cached.
     */
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}; IF NOT EXISTS,
     * as UserHelper may have made USER_INFO in the same file before.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, true);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            // onCreate runs after the drop, so the tables come back empty under the current
            // schema.
            onCreate(db);
        }
    }
}
