/*
 * Maps ExternalInfo objects to rows of the twelve-column EXTERNAL_INFO table for greenDAO.
 * bindValues writes each field to parameter ordinal plus one, and readEntity reads it from cursor
 * position offset plus ordinal, so Properties, createTable and both methods share one column
 * order. The id is a boxed Long, and null marks an unsaved entity. A null id is left unbound so
 * that SQLite picks the row id, and updateKeyAfterInsert then stores that id with no narrowing.
 */
package com.cyretix.anybox.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cyretix.anybox.db.model.ExternalInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * greenDAO mapping for EXTERNAL_INFO rows (external disk tasks), keyed by a nullable Long id.
 */
public class ExternalInfoDao extends AbstractDao<ExternalInfo, Long> {

    /**
     * createTable and dropTable spell out the same name literally, so a rename must change all
     * three places.
     */
    public static final String TABLENAME = "EXTERNAL_INFO";

    /**
     * Properties of entity ExternalInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a boxed Long and may be null, and the paths and names are nullable strings.
         * userId, mineType, swap_type, status and is_delete are primitive ints kept in NOT NULL
         * columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, int.class, "userId", false, "USER_ID");
        public final static Property BarCode = new Property(2, String.class, "barCode", false, "BAR_CODE");
        public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
        public final static Property Path = new Property(4, String.class, "path", false, "PATH");
        public final static Property UpPath = new Property(5, String.class, "upPath", false, "UP_PATH");
        public final static Property Filename = new Property(6, String.class, "filename", false, "FILENAME");
        public final static Property FileUri = new Property(7, String.class, "fileUri", false, "FILE_URI");
        public final static Property MineType = new Property(8, int.class, "mineType", false, "MINE_TYPE");
        public final static Property Swap_type = new Property(9, int.class, "swap_type", false, "SWAP_TYPE");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property Is_delete = new Property(11, int.class, "is_delete", false, "IS_DELETE");
    }

    public ExternalInfoDao(DaoConfig config) {
        super(config);
    }

    public ExternalInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets OpenHelper run this on a file where the table already exists without
        // raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EXTERNAL_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"BAR_CODE\" TEXT," + // 2: barCode
                "\"UUID\" TEXT," + // 3: uuid
                "\"PATH\" TEXT," + // 4: path
                "\"UP_PATH\" TEXT," + // 5: upPath
                "\"FILENAME\" TEXT," + // 6: filename
                "\"FILE_URI\" TEXT," + // 7: fileUri
                "\"MINE_TYPE\" INTEGER NOT NULL ," + // 8: mineType
                "\"SWAP_TYPE\" INTEGER NOT NULL ," + // 9: swap_type
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"IS_DELETE\" INTEGER NOT NULL);"); // 11: is_delete
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXTERNAL_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ExternalInfo entity) {
        // Clears parameters left on a reused statement, so each parameter left unbound below is
        // NULL rather than a stale value.
        stmt.clearBindings();

        // A null id stays unbound, so SQLite assigns the next row id on insert; an id that is set
        // is bound and targets that row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId is a primitive int and is always bound, so an unset value is stored as 0.
        stmt.bindLong(2, entity.getUserId());

        String barCode = entity.getBarCode();
        if (barCode != null) {
            stmt.bindString(3, barCode);
        }

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(5, path);
        }

        String upPath = entity.getUpPath();
        if (upPath != null) {
            stmt.bindString(6, upPath);
        }

        String filename = entity.getFilename();
        if (filename != null) {
            stmt.bindString(7, filename);
        }

        String fileUri = entity.getFileUri();
        if (fileUri != null) {
            stmt.bindString(8, fileUri);
        }
        // The four int fields close the row at positions 9 to 12, matching columns 8 to 11 in
        // createTable.
        stmt.bindLong(9, entity.getMineType());
        stmt.bindLong(10, entity.getSwap_type());
        stmt.bindLong(11, entity.getStatus());
        stmt.bindLong(12, entity.getIs_delete());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ExternalInfo entity) {
        // Adapts the raw Android statement to the shared binding path above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Unlike DownloadInfoDao, this keeps a null check, so the key comes back as null when that
        // column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ExternalInfo readEntity(Cursor cursor, int offset) {
        ExternalInfo entity = new ExternalInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExternalInfo entity, int offset) {
        // Each column is read at offset plus its index; with offset 0, status is column 10.
        // Nullable columns go through isNull, so SQL NULL becomes Java null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getInt(offset + 1));
        entity.setBarCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilename(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFileUri(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMineType(cursor.getInt(offset + 8));
        entity.setSwap_type(cursor.getInt(offset + 9));
        entity.setStatus(cursor.getInt(offset + 10));
        entity.setIs_delete(cursor.getInt(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(ExternalInfo entity, long rowId) {
        // The id is a Long, so the full row id is kept with no narrowing.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ExternalInfo entity) {
        // A null entity and an unsaved one both give null here.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(ExternalInfo entity) {
        // Unsaved means a null id, the same test bindValues uses to leave the key unbound.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to update and refresh an existing instance in place through the
        // three-argument readEntity.
        return true;
    }
}
