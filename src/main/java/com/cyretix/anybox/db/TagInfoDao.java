/*
 * Maps TagInfo objects to a four-column SQLite table through greenDAO's AbstractDao, with an _id
 * key and three free-text columns that may each hold NULL. bindValues writes an entity into
 * statement parameters 1 to 4, readEntity fills an entity from four consecutive cursor columns,
 * and updateKeyAfterInsert stores the generated key afterwards. The property ordinals, the CREATE
 * TABLE column list, the bind indexes and the cursor offsets all follow the same order: id, code,
 * name, url.
 */
package com.cyretix.anybox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyretix.anybox.db.model.TagInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for TAG_INFO rows (planet tags), keyed by a nullable Long id.
 */
public class TagInfoDao extends AbstractDao<TagInfo, Long> {

    /**
     * The SQL in createTable and dropTable repeats this name literally, so renaming the table also
     * means editing those strings.
     */
    public static final String TABLENAME = "TAG_INFO";

    /**
     * Properties of entity TagInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Url = new Property(3, String.class, "url", false, "URL");
    }

    public TagInfoDao(DaoConfig config) {
        super(config);
    }

    public TagInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only _id has a constraint, and CODE, NAME and URL accept NULL, which matches the null
        // checks in bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"TAG_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CODE\" TEXT," + // 1: code
                "\"NAME\" TEXT," + // 2: name
                "\"URL\" TEXT);"); // 3: url
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TAG_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TagInfo entity) {
        // Null strings are skipped rather than bound, so this reset is what makes them reach the
        // row as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            // Parameter indexes are 1-based, so url, which has ordinal 3, binds at 4.
            stmt.bindString(4, url);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TagInfo entity) {
        // Wraps the platform statement and reuses the binding above, so the field rules live in
        // one method.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TagInfo readEntity(Cursor cursor, int offset) {
        TagInfo entity = new TagInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TagInfo entity, int offset) {
        // Each column is read at offset plus its ordinal, so with offset 2, for example, name
        // comes from cursor column 4.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(TagInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TagInfo entity) {
        // Returns null both for a null entity and for one that has not yet been inserted.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(TagInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changed fields back to an existing row by key.
        return true;
    }
}
