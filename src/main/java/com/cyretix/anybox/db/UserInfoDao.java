/*
 * Maps UserInfo objects to a nine-column SQLite table through greenDAO's AbstractDao. String and
 * boxed Long fields map to nullable columns that are bound only when non-null. The two boolean
 * flags map to NOT NULL INTEGER columns, stored as 1 or 0 and read back as true when nonzero. Both
 * bindValues overloads carry their own copy of the same binding steps, so a column change has to
 * be made in each of them, in the Properties ordinals, in createTable and in readEntity.
 */
package com.cyretix.anybox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyretix.anybox.db.model.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO mapping for USER_INFO rows, keyed by the user id. */
public class UserInfoDao extends AbstractDao<UserInfo, Long> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * These are the property descriptors for greenDAO queries, and each ordinal is the column's
     * position in the table and in a cursor row starting at the entity's offset.
     */
    public static class Properties {
        /**
         * The key is a nullable Long, so a null id means the row has not been inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DownloadPath = new Property(1, String.class, "downloadPath", false, "DOWNLOAD_PATH");
        public final static Property HeadUrl = new Property(2, String.class, "headUrl", false, "HEAD_URL");
        public final static Property Tel = new Property(3, String.class, "tel", false, "TEL");
        public final static Property Password = new Property(4, String.class, "password", false, "PASSWORD");
        public final static Property LogTime = new Property(5, Long.class, "logTime", false, "LOG_TIME");
        /**
         * boolean.class maps to a NOT NULL INTEGER column that holds 1 for true and 0 for false.
         */
        public final static Property Is_save_password = new Property(6, boolean.class, "is_save_password", false, "IS_SAVE_PASSWORD");
        public final static Property Gestures_password = new Property(7, String.class, "gestures_password", false, "GESTURES_PASSWORD");
        public final static Property Is_start_gestures = new Property(8, boolean.class, "is_start_gestures", false, "IS_START_GESTURES");
    }

    public UserInfoDao(DaoConfig config) {
        super(config);
    }

    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifExists false, dropping a table that does not exist makes execSQL throw.
     */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"");
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Apart from the key, only the two boolean flags are NOT NULL, since their fields are
        // primitive.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DOWNLOAD_PATH\" TEXT," + // 1: downloadPath
                "\"HEAD_URL\" TEXT," + // 2: headUrl
                "\"TEL\" TEXT," + // 3: tel
                "\"PASSWORD\" TEXT," + // 4: password
                "\"LOG_TIME\" INTEGER," + // 5: logTime
                "\"IS_SAVE_PASSWORD\" INTEGER NOT NULL," + // 6: is_save_password
                "\"GESTURES_PASSWORD\" TEXT," + // 7: gestures_password
                "\"IS_START_GESTURES\" INTEGER NOT NULL);"); // 8: is_start_gestures
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing first makes any field skipped for being null reach the row as NULL, instead of
        // a value left from the previous entity.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(2, downloadPath);
        }
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(3, headUrl);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(4, tel);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
        Long logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindLong(6, logTime);
        }
        // Booleans become 1L or 0L because SQLite has no boolean type, and readEntity turns them
        // back with a nonzero test.
        stmt.bindLong(7, entity.getIs_save_password() ? 1L : 0L);
        String gestures_password = entity.getGestures_password();
        if (gestures_password != null) {
            stmt.bindString(8, gestures_password);
        }
        stmt.bindLong(9, entity.getIs_start_gestures() ? 1L : 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        // This overload binds directly on the platform statement with the same indexes as the
        // overload above rather than delegating to it, so both must change together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String downloadPath = entity.getDownloadPath();
        if (downloadPath != null) {
            stmt.bindString(2, downloadPath);
        }
        String headUrl = entity.getHeadUrl();
        if (headUrl != null) {
            stmt.bindString(3, headUrl);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(4, tel);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(5, password);
        }
        Long logTime = entity.getLogTime();
        if (logTime != null) {
            stmt.bindLong(6, logTime);
        }
        stmt.bindLong(7, entity.getIs_save_password() ? 1L : 0L);
        String gestures_password = entity.getGestures_password();
        if (gestures_password != null) {
            stmt.bindString(8, gestures_password);
        }
        stmt.bindLong(9, entity.getIs_start_gestures() ? 1L : 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset itself is the key column, and a NULL there gives a null key.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        UserInfo entity = new UserInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setDownloadPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHeadUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTel(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPassword(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogTime(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        // A stored 1 reads as true and 0 as false, and any other nonzero value would also read as
        // true.
        entity.setIs_save_password(cursor.getShort(offset + 6) != 0);
        entity.setGestures_password(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIs_start_gestures(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserInfo entity, long rowId) {
        // Copies the generated rowid into the entity so that the key greenDAO now holds matches
        // the object.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // A null id means the entity has never been inserted, and unlike in getKey, entity itself
        // must be non-null here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO's update write the fields back to the row with this key.
        return true;
    }
}
