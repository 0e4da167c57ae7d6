/*
 * Translates FindRecordInfo objects to and from rows of a two-column SQLite table on top of
 * greenDAO's AbstractDao. The static createTable and dropTable methods manage the schema,
 * bindValues copies an entity's fields into a prepared statement, and readKey and readEntity
 * rebuild the key and the entity from a cursor row. One column order is shared by the Properties
 * ordinals, the CREATE TABLE list, the bind indexes (ordinal plus one) and the cursor offsets, so
 * a change to one of them must be made in all four.
 */
package com.cyretix.anybox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyretix.anybox.db.model.FindRecordInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for FIND_RECORD_INFO rows (planet search history), keyed by a nullable Long id.
 */
public class FindRecordInfoDao extends AbstractDao<FindRecordInfo, Long> {

    public static final String TABLENAME = "FIND_RECORD_INFO";

    /**
     * Properties of entity FindRecordInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks ordinal 0 as the primary key, which is stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FindContent = new Property(1, String.class, "findContent", false, "FIND_CONTENT");
    }

    public FindRecordInfoDao(DaoConfig config) {
        super(config);
    }

    public FindRecordInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so a row inserted with the id left
        // unbound gets a generated key.
        db.execSQL("CREATE TABLE " + constraint + "\"FIND_RECORD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FIND_CONTENT\" TEXT);"); // 1: findContent
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FIND_RECORD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FindRecordInfo entity) {
        // Bindings are cleared first so that a field skipped below for being null goes in as NULL,
        // instead of keeping a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String findContent = entity.getFindContent();
        if (findContent != null) {
            stmt.bindString(2, findContent);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FindRecordInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, and a NULL id comes
        // back as null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FindRecordInfo readEntity(Cursor cursor, int offset) {
        FindRecordInfo entity = new FindRecordInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, FindRecordInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFindContent(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    protected final Long updateKeyAfterInsert(FindRecordInfo entity, long rowId) {
        // Writes the generated rowid back into the entity so that later update or delete calls can
        // find its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FindRecordInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FindRecordInfo entity) {
        // Unlike getKey, this dereferences entity, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
