/*
 * Maps DownloadInfo objects to rows of DOWNLOAD_INFO through the hooks greenDAO calls when saving
 * and loading. bindValues writes each field to statement parameter ordinal plus one, and
 * readEntity reads it back from cursor position offset plus ordinal. For that reason the
 * Properties ordinals, the column order in createTable and both methods must stay in step. Because
 * the key is a primitive int, unsaved has to be signalled by 0: bindValues leaves it unbound,
 * hasKey reports false, and updateKeyAfterInsert writes SQLite's new row id back into the entity.
 */
package com.cyretix.anybox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyretix.anybox.db.model.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping of the Room entity DownloadInfo (table DOWNLOAD_INFO of the greenDAO database),
 * keyed by its int id; an id of 0 means not stored yet.
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Long> {

    /**
     * createTable and dropTable spell this name out literally, so renaming the table means
     * changing all three places.
     */
    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinals mirror the column indexes that createTable lays out and readEntity reads,
         * so keep them aligned when adding a column.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property ParentID = new Property(1, int.class, "parentID", false, "PARENT_ID");
        public final static Property SuperID = new Property(2, int.class, "superID", false, "SUPER_ID");
        public final static Property LocalPath = new Property(3, String.class, "localPath", false, "LOCAL_PATH");
        /**
         * Size and CurrentSize are boxed Longs, so they may be null and their columns allow NULL.
         * The primitive int and long fields instead get NOT NULL columns.
         */
        public final static Property Size = new Property(4, Long.class, "size", false, "SIZE");
        public final static Property CurrentSize = new Property(5, Long.class, "currentSize", false, "CURRENT_SIZE");
        public final static Property Uuid = new Property(6, String.class, "uuid", false, "UUID");
        public final static Property FileName = new Property(7, String.class, "fileName", false, "FILE_NAME");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean column type.
         */
        public final static Property IsDir = new Property(8, boolean.class, "isDir", false, "IS_DIR");
        public final static Property DownloadUrl = new Property(9, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property UserId = new Property(10, int.class, "userId", false, "USER_ID");
        public final static Property BarCode = new Property(11, String.class, "barCode", false, "BAR_CODE");
        public final static Property MineType = new Property(12, int.class, "mineType", false, "MINE_TYPE");
        public final static Property Hash = new Property(13, String.class, "hash", false, "HASH");
        public final static Property CreateTime = new Property(14, long.class, "createTime", false, "CREATE_TIME");
        public final static Property FinishTime = new Property(15, long.class, "finishTime", false, "FINISH_TIME");
        public final static Property Share_user_id = new Property(16, int.class, "share_user_id", false, "SHARE_USER_ID");
        public final static Property Is_delete = new Property(17, int.class, "is_delete", false, "IS_DELETE");
        public final static Property Error_code = new Property(18, int.class, "error_code", false, "ERROR_CODE");
        public final static Property IsPublic = new Property(19, int.class, "isPublic", false, "IS_PUBLIC");
        public final static Property Progress = new Property(20, int.class, "progress", false, "PROGRESS");
        public final static Property DownloadStatus = new Property(21, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property ShareKey = new Property(22, String.class, "shareKey", false, "SHARE_KEY");
        public final static Property FileId = new Property(23, int.class, "fileId", false, "FILE_ID");
        public final static Property SpeedStr = new Property(24, String.class, "speedStr", false, "SPEED_STR");
        public final static Property TotalFiles = new Property(25, int.class, "totalFiles", false, "TOTAL_FILES");
        public final static Property DownloadedFiles = new Property(26, int.class, "downloadedFiles", false, "DOWNLOADED_FILES");
        public final static Property DeviceName = new Property(27, String.class, "deviceName", false, "DEVICE_NAME");
    }

    /**
     * The DaoConfig is the one built when DaoMaster registered this class; the second form also
     * links the DAO to the DaoSession that owns it.
     */
    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS "DOWNLOAD_INFO"
        // (...), so running it where the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns for primitive fields are NOT NULL, and String or Long fields get nullable
        // columns, matching which values bindValues may skip. As INTEGER PRIMARY KEY, _id is
        // SQLite's rowid alias, so an insert that leaves it unbound receives the next free row id.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 1: parentID
                "\"SUPER_ID\" INTEGER NOT NULL ," + // 2: superID
                "\"LOCAL_PATH\" TEXT," + // 3: localPath
                "\"SIZE\" INTEGER," + // 4: size
                "\"CURRENT_SIZE\" INTEGER," + // 5: currentSize
                "\"UUID\" TEXT," + // 6: uuid
                "\"FILE_NAME\" TEXT," + // 7: fileName
                "\"IS_DIR\" INTEGER NOT NULL ," + // 8: isDir
                "\"DOWNLOAD_URL\" TEXT," + // 9: downloadUrl
                "\"USER_ID\" INTEGER NOT NULL ," + // 10: userId
                "\"BAR_CODE\" TEXT," + // 11: barCode
                "\"MINE_TYPE\" INTEGER NOT NULL ," + // 12: mineType
                "\"HASH\" TEXT," + // 13: hash
                "\"CREATE_TIME\" INTEGER NOT NULL ," + // 14: createTime
                "\"FINISH_TIME\" INTEGER NOT NULL ," + // 15: finishTime
                "\"SHARE_USER_ID\" INTEGER NOT NULL ," + // 16: share_user_id
                "\"IS_DELETE\" INTEGER NOT NULL ," + // 17: is_delete
                "\"ERROR_CODE\" INTEGER NOT NULL ," + // 18: error_code
                "\"IS_PUBLIC\" INTEGER NOT NULL ," + // 19: isPublic
                "\"PROGRESS\" INTEGER NOT NULL ," + // 20: progress
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 21: downloadStatus
                "\"SHARE_KEY\" TEXT," + // 22: shareKey
                "\"FILE_ID\" INTEGER NOT NULL ," + // 23: fileId
                "\"SPEED_STR\" TEXT," + // 24: speedStr
                "\"TOTAL_FILES\" INTEGER NOT NULL ," + // 25: totalFiles
                "\"DOWNLOADED_FILES\" INTEGER NOT NULL ," + // 26: downloadedFiles
                "\"DEVICE_NAME\" TEXT);"); // 27: deviceName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping an absent table succeeds quietly; DevOpenHelper passes true
        // during an upgrade.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // A statement may be reused for several entities, and a parameter left unbound after
        // clearing is NULL. Without this step, a value bound for an earlier entity could stay in a
        // column that this entity leaves null.
        stmt.clearBindings();
        // An id of 0 is left unbound, so SQLite assigns the key on insert.
        if (entity.getId() != 0) {
            stmt.bindLong(1, entity.getId());
        }
        // Parameter positions run one above the column index: parentID, column 1, binds at 2, and
        // that offset holds through deviceName at 28.
        stmt.bindLong(2, entity.getParentID());
        stmt.bindLong(3, entity.getSuperID());

        // Nullable strings are bound only when present, so a null field ends up as SQL NULL.
        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(4, localPath);
        }

        // The check must come before binding, because passing a null Long to bindLong's primitive
        // parameter would throw during unboxing.
        Long size = entity.getSize();
        if (size != null) {
            stmt.bindLong(5, size);
        }

        Long currentSize = entity.getCurrentSize();
        if (currentSize != null) {
            stmt.bindLong(6, currentSize);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(7, uuid);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(8, fileName);
        }
        // true binds 1 and false binds 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(9, entity.isDir() ? 1L : 0L);

        String downloadUrl = entity.getDownloadUrl();
        if (downloadUrl != null) {
            stmt.bindString(10, downloadUrl);
        }
        stmt.bindLong(11, entity.getUserId());

        String barCode = entity.getBarCode();
        if (barCode != null) {
            stmt.bindString(12, barCode);
        }
        stmt.bindLong(13, entity.getMineType());

        String hash = entity.getHash();
        if (hash != null) {
            stmt.bindString(14, hash);
        }
        // These primitive longs are always bound, so a time that was never set is stored as 0
        // rather than NULL.
        stmt.bindLong(15, entity.getCreateTime());
        stmt.bindLong(16, entity.getFinishTime());
        stmt.bindLong(17, entity.getShare_user_id());
        stmt.bindLong(18, entity.getIs_delete());
        stmt.bindLong(19, entity.getError_code());
        stmt.bindLong(20, entity.getIsPublic());
        stmt.bindLong(21, entity.getProgress());
        stmt.bindLong(22, entity.getDownloadStatus());

        String shareKey = entity.getShareKey();
        if (shareKey != null) {
            stmt.bindString(23, shareKey);
        }
        stmt.bindLong(24, entity.getFileId());

        String speedStr = entity.getSpeedStr();
        if (speedStr != null) {
            stmt.bindString(25, speedStr);
        }
        stmt.bindLong(26, entity.getTotalFiles());
        stmt.bindLong(27, entity.getDownloadedFiles());

        String deviceName = entity.getDeviceName();
        if (deviceName != null) {
            stmt.bindString(28, deviceName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // Adapts the raw Android statement so that both statement kinds share the single binding
        // path above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check is done, because the INTEGER PRIMARY KEY column is the rowid alias and
        // always holds a value for a stored row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity and fills it through the three-argument overload, so both read
        // paths map columns identically.
        DownloadInfo entity = new DownloadInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        // Column i of this entity is read at offset + i; with offset 5, id comes from column 5 and
        // deviceName from column 32. Nullable columns are checked with isNull first, so SQL NULL
        // becomes Java null, for example instead of the 0 that getLong would give for size.
        entity.setId(cursor.getInt(offset + 0));
        entity.setParentID(cursor.getInt(offset + 1));
        entity.setSuperID(cursor.getInt(offset + 2));
        entity.setLocalPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSize(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setCurrentSize(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setUuid(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDir(cursor.getShort(offset + 8) != 0);
        entity.setDownloadUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUserId(cursor.getInt(offset + 10));
        entity.setBarCode(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMineType(cursor.getInt(offset + 12));
        entity.setHash(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCreateTime(cursor.getLong(offset + 14));
        entity.setFinishTime(cursor.getLong(offset + 15));
        entity.setShare_user_id(cursor.getInt(offset + 16));
        entity.setIs_delete(cursor.getInt(offset + 17));
        entity.setError_code(cursor.getInt(offset + 18));
        entity.setIsPublic(cursor.getInt(offset + 19));
        entity.setProgress(cursor.getInt(offset + 20));
        entity.setDownloadStatus(cursor.getInt(offset + 21));
        entity.setShareKey(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setFileId(cursor.getInt(offset + 23));
        entity.setSpeedStr(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setTotalFiles(cursor.getInt(offset + 25));
        entity.setDownloadedFiles(cursor.getInt(offset + 26));
        entity.setDeviceName(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
    }

    @Override
    protected final Long updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // rowId is narrowed to fit the int key, keeping only its low 32 bits: 2147483648 would be
        // stored as -2147483648, while the full long is still returned.
        entity.setId((int) rowId);
        return rowId;
    }

    @Override
    public Long getKey(DownloadInfo entity) {
        // Widens the int id to a Long. A null entity gives null, and an unsaved one gives 0, which
        // hasKey treats as no key.
        return entity != null ? (long) entity.getId() : null;
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // Only 0 counts as unsaved, matching bindValues, which leaves id 0 unbound so that the
        // insert assigns one.
        return entity.getId() != 0;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO update or refresh an existing instance in place, which relies on the
        // three-argument readEntity filling a given object.
        return true;
    }
}
