/*
 * Maps UploadInfo objects to a 29-column SQLite table through greenDAO's AbstractDao. Fields of
 * primitive type map to NOT NULL columns and are always bound and read directly. String and Long
 * fields map to nullable columns, are bound only when non-null and are read back through an isNull
 * check. The key is a primitive int in the entity but a Long to greenDAO, so getKey, readKey and
 * updateKeyAfterInsert convert between the two, and an id of 0 stands for an unsaved row. The
 * property ordinals, the CREATE TABLE list, the bind indexes (ordinal plus one) and the cursor
 * offsets share one order that must stay aligned.
 */
package com.cyretix.anybox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyretix.anybox.db.model.UploadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of the Room entity UploadInfo (table UPLOAD_INFO of the greenDAO database),
 * keyed by its int id; an id of 0 means not stored yet.
 */
public class UploadInfoDao extends AbstractDao<UploadInfo, Long> {

    /**
     * The SQL strings in createTable and dropTable repeat this table name literally instead of
     * using the constant.
     */
    public static final String TABLENAME = "UPLOAD_INFO";

    /**
     * Properties of entity UploadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is declared as int.class although the DAO's key type is Long, and the
         * conversions happen in getKey, readKey and updateKeyAfterInsert.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Filename = new Property(1, String.class, "filename", false, "FILENAME");
        public final static Property FileUri = new Property(2, String.class, "fileUri", false, "FILE_URI");
        /**
         * Long.class here versus long.class on Hash is what separates a nullable column from a NOT
         * NULL one, and throughout this class every String property is nullable while every int or
         * long one is NOT NULL.
         */
        public final static Property Size = new Property(3, Long.class, "size", false, "SIZE");
        public final static Property Hash = new Property(4, long.class, "hash", false, "HASH");
        public final static Property MHash = new Property(5, String.class, "mHash", false, "M_HASH");
        public final static Property CurrentSize = new Property(6, Long.class, "currentSize", false, "CURRENT_SIZE");
        public final static Property Uuid = new Property(7, String.class, "uuid", false, "UUID");
        /**
         * UserId is a plain int, so a missing user is stored as 0 rather than NULL.
         */
        public final static Property UserId = new Property(8, int.class, "userId", false, "USER_ID");
        public final static Property BarCode = new Property(9, String.class, "barCode", false, "BAR_CODE");
        public final static Property CurrentCallType = new Property(10, int.class, "currentCallType", false, "CURRENT_CALL_TYPE");
        public final static Property Path = new Property(11, String.class, "path", false, "PATH");
        public final static Property UpPath = new Property(12, String.class, "upPath", false, "UP_PATH");
        public final static Property Progress = new Property(13, int.class, "progress", false, "PROGRESS");
        public final static Property MineType = new Property(14, int.class, "mineType", false, "MINE_TYPE");
        public final static Property Share_user_id = new Property(15, int.class, "share_user_id", false, "SHARE_USER_ID");
        public final static Property IsPublic = new Property(16, int.class, "isPublic", false, "IS_PUBLIC");
        public final static Property IsBackUp = new Property(17, int.class, "isBackUp", false, "IS_BACK_UP");
        public final static Property CreateTime = new Property(18, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FinishTime = new Property(19, long.class, "finishTime", false, "FINISH_TIME");
        public final static Property Status = new Property(20, int.class, "status", false, "STATUS");
        public final static Property Error_code = new Property(21, int.class, "error_code", false, "ERROR_CODE");
        public final static Property Is_delete = new Property(22, int.class, "is_delete", false, "IS_DELETE");
        public final static Property Duration = new Property(23, Long.class, "duration", false, "DURATION");
        public final static Property DeviceName = new Property(24, String.class, "deviceName", false, "DEVICE_NAME");
        public final static Property SpeedStr = new Property(25, String.class, "speedStr", false, "SPEED_STR");
        public final static Property ShareType = new Property(26, String.class, "shareType", false, "SHARE_TYPE");
        public final static Property DepartmentId = new Property(27, int.class, "departmentId", false, "DEPARTMENT_ID");
        /**
         * Ordinal 28 is the last property, so the table has 29 columns and bindValues uses
         * parameters 1 through 29.
         */
        public final static Property ShareStaffId = new Property(28, int.class, "shareStaffId", false, "SHARE_STAFF_ID");
    }

    public UploadInfoDao(DaoConfig config) {
        super(config);
    }

    public UploadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL appears exactly on the columns backed by primitive fields, and bindValues binds
        // these unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "\"UPLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FILENAME\" TEXT," + // 1: filename
                "\"FILE_URI\" TEXT," + // 2: fileUri
                "\"SIZE\" INTEGER," + // 3: size
                "\"HASH\" INTEGER NOT NULL ," + // 4: hash
                "\"M_HASH\" TEXT," + // 5: mHash
                "\"CURRENT_SIZE\" INTEGER," + // 6: currentSize
                "\"UUID\" TEXT," + // 7: uuid
                "\"USER_ID\" INTEGER NOT NULL ," + // 8: userId
                "\"BAR_CODE\" TEXT," + // 9: barCode
                "\"CURRENT_CALL_TYPE\" INTEGER NOT NULL ," + // 10: currentCallType
                "\"PATH\" TEXT," + // 11: path
                "\"UP_PATH\" TEXT," + // 12: upPath
                "\"PROGRESS\" INTEGER NOT NULL ," + // 13: progress
                "\"MINE_TYPE\" INTEGER NOT NULL ," + // 14: mineType
                "\"SHARE_USER_ID\" INTEGER NOT NULL ," + // 15: share_user_id
                "\"IS_PUBLIC\" INTEGER NOT NULL ," + // 16: isPublic
                "\"IS_BACK_UP\" INTEGER NOT NULL ," + // 17: isBackUp
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 18: createTime
                "\"FINISH_TIME\" INTEGER NOT NULL ," + // 19: finishTime
                "\"STATUS\" INTEGER NOT NULL ," + // 20: status
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 21: error_code
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 22: is_delete
                "\"DURATION\" INTEGER," + // 23: duration
                "\"DEVICE_NAME\" TEXT," + // 24: deviceName
                "\"SPEED_STR\" TEXT," + // 25: speedStr
                "\"SHARE_TYPE\" TEXT," + // 26: shareType
                "\"DEPARTMENT_ID\" INTEGER NOT NULL ," + // 27: departmentId
                "\"SHARE_STAFF_ID\" INTEGER NOT NULL);"); // 28: shareStaffId
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadInfo entity) {
        // Every parameter is reset to NULL first, which is how the nullable fields skipped below
        // end up NULL.
        stmt.clearBindings();
        // An id of 0 is left unbound, so SQLite assigns the key on insert.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(2, filename);
        }

        String fileUri = entity.getFileUri();
        if (fileUri != null) {
            stmt.bindString(3, fileUri);
        }

        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(4, size);
        }
        // hash is a primitive long and is bound even when it is 0, since its column is NOT NULL.
        stmt.bindLong(5, entity.getHash());

        String mHash = entity.getmHash();
        if (mHash != null) {
            stmt.bindString(6, mHash);
        }

        Long currentSize = entity.getCurrentSize();
        if (currentSize != null) {
            stmt.bindLong(7, currentSize);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(8, uuid);
        }
        // Primitive ints widen to long for bindLong, so a userId of 0 is stored as 0, not as NULL.
        stmt.bindLong(9, entity.getUserId());

        String barCode = entity.getBarCode();
        if (barCode != null) {
            stmt.bindString(10, barCode);
        }
        stmt.bindLong(11, entity.getCurrentCallType());

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(12, path);
        }

        String upPath = entity.getUpPath();
        if (upPath != null) {
            stmt.bindString(13, upPath);
        }
        // From here to parameter 23 every field is primitive, so each is bound with no null check
        // and a default 0 is written as 0.
        stmt.bindLong(14, entity.getProgress());
        stmt.bindLong(15, entity.getMineType());
        stmt.bindLong(16, entity.getShare_user_id());
        stmt.bindLong(17, entity.getIsPublic());
        stmt.bindLong(18, entity.getIsBackUp());
        stmt.bindLong(19, entity.getCreateTime());
        stmt.bindLong(20, entity.getFinishTime());
        stmt.bindLong(21, entity.getStatus());
        stmt.bindLong(22, entity.getError_code());
        stmt.bindLong(23, entity.getIs_delete());

        // duration is a boxed Long, and when it is null its parameter stays cleared and the column
        // receives NULL.
        Long duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(24, duration);
        }

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(25, deviceName);
        }

        String speedStr = entity.getSpeedStr();
        if (speedStr != null) {
            stmt.bindString(26, speedStr);
        }

        String shareType = entity.getShareType();
        if (shareType != null) {
            stmt.bindString(27, shareType);
        }
        stmt.bindLong(28, entity.getDepartmentId());
        // shareStaffId has ordinal 28 and therefore binds at parameter 29, the last placeholder.
        stmt.bindLong(29, entity.getShareStaffId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadInfo entity) {
        // Delegates through a wrapper so the platform statement and greenDAO's statement share the
        // binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No isNull check is needed, because an INTEGER PRIMARY KEY column holds the rowid and
        // cannot be NULL in a stored row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public UploadInfo readEntity(Cursor cursor, int offset) {
        UploadInfo entity = new UploadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadInfo entity, int offset) {
        // The key is read with getInt to fit the entity's int field, while readKey reads the same
        // column as a long.
        entity.setId(cursor.getInt(offset + 0));
        entity.setFilename(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFileUri(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // Nullable columns are checked with isNull first, because getLong on NULL yields 0 and
        // would lose the difference between unknown and zero.
        entity.setSize(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        // NOT NULL columns are read directly, with no isNull check.
        entity.setHash(cursor.getLong(offset + 4));
        entity.setmHash(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // With offset 0, currentSize is read from cursor column 6, the same position as its
        // ordinal.
        entity.setCurrentSize(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setUuid(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUserId(cursor.getInt(offset + 8));
        entity.setBarCode(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setCurrentCallType(cursor.getInt(offset + 10));
        entity.setPath(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpPath(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setProgress(cursor.getInt(offset + 13));
        entity.setMineType(cursor.getInt(offset + 14));
        entity.setShare_user_id(cursor.getInt(offset + 15));
        entity.setIsPublic(cursor.getInt(offset + 16));
        entity.setIsBackUp(cursor.getInt(offset + 17));
        // createTime and finishTime are long fields, so they use getLong, since getInt would
        // truncate values beyond the int range.
        entity.setCreateTime(cursor.getLong(offset + 18));
        entity.setFinishTime(cursor.getLong(offset + 19));
        entity.setStatus(cursor.getInt(offset + 20));
        entity.setError_code(cursor.getInt(offset + 21));
        entity.setIs_delete(cursor.getInt(offset + 22));
        entity.setDuration(cursor.isNull(offset + 23) ? null : cursor.getLong(offset + 23));
        entity.setDeviceName(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setSpeedStr(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setShareType(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setDepartmentId(cursor.getInt(offset + 27));
        entity.setShareStaffId(cursor.getInt(offset + 28));
    }

    @Override
    protected final Long updateKeyAfterInsert(UploadInfo entity, long rowId) {
        // The entity field is an int, so rowId is narrowed to store it, while the unnarrowed long
        // is returned to the caller.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadInfo entity) {
        // The (long) cast is required, because without it the conditional's type would be Integer,
        // which cannot be returned as Long.
        return entity != null ? (long) entity.getId() : null;
    }

    @Override
    public boolean hasKey(UploadInfo entity) {
        // 0 serves as the unsaved marker here because the primitive id cannot be null.
        return entity.getId() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write changed fields back to an existing row by key.
        return true;
    }
}
