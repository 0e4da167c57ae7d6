/*
 * Maps rows of table BACK_UP_INFO to BackUpInfo objects and back through greenDAO's AbstractDao,
 * keyed by a nullable Long id. Properties lists each column with an ordinal, which is the index
 * used when reading a cursor and one less than the position bound on insert. The two bindValues
 * overloads write an entity into a statement, and readKey and the two readEntity methods turn a
 * cursor row back into one. updateKeyAfterInsert copies the new row id into the entity, so later
 * updates and deletes can find the row.
 */
package com.cyretix.anybox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyretix.anybox.db.model.BackUpInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class BackUpInfoDao extends AbstractDao<BackUpInfo, Long> {

    public static final String TABLENAME = "BACK_UP_INFO";

    /**
     * Properties of entity BackUpInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in column _id. The other columns follow in the
         * order used by createTable, bindValues and readEntity, so adding a column means updating
         * all four places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property Bar_code = new Property(2, String.class, "bar_code", false, "BAR_CODE");
        public final static Property Is_back_up_image = new Property(3, boolean.class, "is_back_up_image", false, "IS_BACK_UP_IMAGE");
        public final static Property Is_back_up_video = new Property(4, boolean.class, "is_back_up_video", false, "IS_BACK_UP_VIDEO");
        public final static Property Back_up_image_path = new Property(5, String.class, "back_up_image_path", false, "BACK_UP_IMAGE_PATH");
        public final static Property Back_up_video_path = new Property(6, String.class, "back_up_video_path", false, "BACK_UP_VIDEO_PATH");
    }


    public BackUpInfoDao(DaoConfig config) {
        super(config);
    }

    public BackUpInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // "_id INTEGER PRIMARY KEY" makes the id SQLite's row id, which is why an insert's row id
        // can serve as the key. NOT NULL columns back Java primitives and the plain TEXT columns
        // back nullable strings.
        db.execSQL("CREATE TABLE " + constraint + "\"BACK_UP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"BAR_CODE\" TEXT," + // 2: bar_code
                "\"IS_BACK_UP_IMAGE\" INTEGER NOT NULL ," + // 3: is_back_up_image
                "\"IS_BACK_UP_VIDEO\" INTEGER NOT NULL ," + // 4: is_back_up_video
                "\"BACK_UP_IMAGE_PATH\" TEXT," + // 5: back_up_image_path
                "\"BACK_UP_VIDEO_PATH\" TEXT);"); // 6: back_up_video_path
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a missing table does nothing instead of raising an SQL
        // error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BACK_UP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BackUpInfo entity) {
        // The statement is reused, so it has to be cleared first: null fields are skipped below,
        // and without this step they would keep the previous entity's values instead of becoming
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Parameters count from 1, so each column is bound at its Property ordinal plus one. A
            // null id leaves _id unbound, so SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String bar_code = entity.getBar_code();
        if (bar_code != null) {
            stmt.bindString(3, bar_code);
        }
        // Booleans are written as 1 or 0 because SQLite has no boolean type; readEntity turns any
        // nonzero value back into true.
        stmt.bindLong(4, entity.getIs_back_up_image() ? 1L : 0L);
        stmt.bindLong(5, entity.getIs_back_up_video() ? 1L : 0L);

        String back_up_image_path = entity.getBack_up_image_path();
        if (back_up_image_path != null) {
            stmt.bindString(6, back_up_image_path);
        }

        String back_up_video_path = entity.getBack_up_video_path();
        if (back_up_video_path != null) {
            stmt.bindString(7, back_up_video_path);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BackUpInfo entity) {
        // Does the same binding as the DatabaseStatement overload but on Android's
        // SQLiteStatement. The two must change together, or rows written through one path would
        // differ from rows written through the other.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());

        String bar_code = entity.getBar_code();
        if (bar_code != null) {
            stmt.bindString(3, bar_code);
        }
        stmt.bindLong(4, entity.getIs_back_up_image() ? 1L : 0L);
        stmt.bindLong(5, entity.getIs_back_up_video() ? 1L : 0L);

        String back_up_image_path = entity.getBack_up_image_path();
        if (back_up_image_path != null) {
            stmt.bindString(6, back_up_image_path);
        }

        String back_up_video_path = entity.getBack_up_video_path();
        if (back_up_video_path != null) {
            stmt.bindString(7, back_up_video_path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query, and the
        // key is always the first of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public BackUpInfo readEntity(Cursor cursor, int offset) {
        // Reads columns in ordinal order from offset, so with offset 0 the id is column 0 and the
        // video path is column 6. Nullable columns are checked with isNull first, because getLong
        // returns a primitive and cannot report NULL as null.
        BackUpInfo entity = new BackUpInfo(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getInt(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // bar_code
                cursor.getShort(offset + 3) != 0, // is_back_up_image
                cursor.getShort(offset + 4) != 0, // is_back_up_video
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // back_up_image_path
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // back_up_video_path
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BackUpInfo entity, int offset) {
        // Fills an existing object instead of creating one, so the same instance can be refreshed
        // in place; the columns map as in the other readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setBar_code(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_back_up_image(cursor.getShort(offset + 3) != 0);
        entity.setIs_back_up_video(cursor.getShort(offset + 4) != 0);
        entity.setBack_up_image_path(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBack_up_video_path(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(BackUpInfo entity, long rowId) {
        // Called after an insert with SQLite's new row id. Because _id is INTEGER PRIMARY KEY,
        // that row id is the key, and writing it back lets later updates and deletes locate the
        // row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BackUpInfo entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BackUpInfo entity) {
        // Unlike getKey, this dereferences entity directly, so it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true reports that entities of this DAO can be updated and refreshed in place.
        return true;
    }
}
