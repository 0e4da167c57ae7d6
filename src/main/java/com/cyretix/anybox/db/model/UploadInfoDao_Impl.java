/*
 * Stores upload-task records in the uploadinfo table through Room and converts rows to and from
 * UploadInfo objects. The constructor builds the write statements once: a 30-column insert, a
 * full-row update and a delete keyed on id, plus three bulk status rewrites that reuse one
 * compiled statement each. Every write method runs inside its own transaction, so an exception
 * leaves the table as it was. Reads either return one UploadInfo, or null, on the caller's thread,
 * or return a LiveData list that Room re-runs whenever the uploadinfo table changes, which
 * includes every write made here. The column order in the insert, the update and the readers must
 * match UploadInfo.
 */
package com.cyretix.anybox.db.model;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UploadInfoDao_Impl implements UploadInfoDao {
  // Database every statement and transaction in this class runs against; the adapters and shared
  // statements below are bound to it in the constructor, so one instance must not be used with
  // another database.
  private final RoomDatabase __db;

  // Prepares the 30-column insert once and binds each UploadInfo in turn; used by
  // insertTxUploadInfo for whole lists.
  private final EntityInsertionAdapter<UploadInfo> __insertionAdapterOfUploadInfo;

  // Deletes one row chosen by the entity's id alone; every other field of the passed object is
  // ignored.
  private final EntityDeletionOrUpdateAdapter<UploadInfo> __deletionAdapterOfUploadInfo;

  // Rewrites all 30 columns of the row whose id equals the entity's id and reports how many rows
  // changed.
  private final EntityDeletionOrUpdateAdapter<UploadInfo> __updateAdapterOfUploadInfo;

  // Reusable statement that moves rows with status 0 or 1 to status 2; acquired and released
  // around each pauseAllTask call.
  private final SharedSQLiteStatement __preparedStmtOfPauseAllTask;

  // Reusable statement that moves every row with status -1 to status 0; used by switchErrToStart.
  private final SharedSQLiteStatement __preparedStmtOfSwitchErrToStart;

  // Reusable statement that sets is_delete to 1 on every row with status 3; used by
  // markFinishDelete.
  private final SharedSQLiteStatement __preparedStmtOfMarkFinishDelete;

  // Only creates the adapters and statement holders; no SQL is compiled or run until a method
  // first uses them.
  public UploadInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert adapter pairs createQuery with bind: the query lists 30 columns and bind fills
    // placeholders 1 to 30 in exactly that order, so adding or moving a column means changing both
    // places.
    this.__insertionAdapterOfUploadInfo = new EntityInsertionAdapter<UploadInfo>(__db) {
      @Override
      public String createQuery() {
        // The id placeholder is wrapped in nullif, so an id of 0 is inserted as NULL, which lets
        // SQLite choose the key when id is an integer primary key; a nonzero id such as 7 is
        // inserted as 7 and, if row 7 already exists, OR ABORT makes the statement fail and throw
        // instead of replacing it.
        return "INSERT OR ABORT INTO `UploadInfo` (`id`,`filename`,`fileUri`,`size`,`currentSize`,`uuid`,`userId`,`barCode`,`hash`,`mHash`,`currentCallType`,`path`,`upPath`,`progress`,`mineType`,`share_user_id`,`isPublic`,`isBackUp`,`createTime`,`finishTime`,`status`,`error_code`,`is_delete`,`duration`,`speedStr`,`shareType`,`departmentId`,`shareStaffId`,`ownerId`,`deviceName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder numbers start at 1 and follow the column list in createQuery. Object-typed
      // getters are checked for null and bound as SQL NULL, because the bind calls need a value;
      // primitive getters are bound directly.
      @Override
      public void bind(SupportSQLiteStatement stmt, UploadInfo value) {
        // The id is always bound as a number here; the nullif in the query is what turns an unset
        // id of 0 into NULL.
        stmt.bindLong(1, value.getId());
        // A null filename is stored as SQL NULL; the readers below check isNull and give the same
        // null back.
        if (value.getFilename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilename());
        }
        if (value.getFileUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileUri());
        }
        // Size is a boxed Long, so it can be absent; for example a size of 1024 is bound as 1024,
        // while a null size becomes NULL in column 4.
        if (value.getSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSize());
        }
        if (value.getCurrentSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCurrentSize());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUuid());
        }
        // The user id is a primitive, so it is always bound as a number; the readers filter on
        // this column.
        stmt.bindLong(7, value.getUserId());
        if (value.getBarCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarCode());
        }
        // The hash value is a primitive long and cannot be NULL from this path, unlike the string
        // in column 10.
        stmt.bindLong(9, value.getHash());
        if (value.getMHash() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMHash());
        }
        stmt.bindLong(11, value.getCurrentCallType());
        if (value.getPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPath());
        }
        if (value.getUpPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpPath());
        }
        // Progress through is_delete, slots 14 to 23, are all primitive numbers and are bound with
        // no null check; status in slot 21 and is_delete in slot 23 are the values the bulk
        // statements and queries test.
        stmt.bindLong(14, value.getProgress());
        stmt.bindLong(15, value.getMineType());
        stmt.bindLong(16, value.getShare_user_id());
        stmt.bindLong(17, value.getIsPublic());
        stmt.bindLong(18, value.getIsBackUp());
        stmt.bindLong(19, value.getCreateTime());
        stmt.bindLong(20, value.getFinishTime());
        stmt.bindLong(21, value.getStatus());
        stmt.bindLong(22, value.getError_code());
        stmt.bindLong(23, value.getIs_delete());
        // Duration is a boxed Long like size, so NULL is possible here and is handled the same way
        // when read back.
        if (value.getDuration() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getDuration());
        }
        if (value.getSpeedStr() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSpeedStr());
        }
        if (value.getShareType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getShareType());
        }
        // Department, staff and owner ids are primitives bound directly; the device name that
        // follows is nullable and is compared by both LiveData queries.
        stmt.bindLong(27, value.getDepartmentId());
        stmt.bindLong(28, value.getShareStaffId());
        stmt.bindLong(29, value.getOwnerId());
        if (value.getDeviceName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getDeviceName());
        }
      }
    };
    // Delete adapter: handle binds the entity and runs the delete, returning the affected row
    // count, which deleteUpload discards.
    this.__deletionAdapterOfUploadInfo = new EntityDeletionOrUpdateAdapter<UploadInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the id decides which row goes; if no row has that id nothing is deleted and no
        // error is raised.
        return "DELETE FROM `UploadInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadInfo value) {
        // The single placeholder takes the entity's id, so an object with a stale or unset id
        // deletes a different row, or none.
        stmt.bindLong(1, value.getId());
      }
    };
    // Update adapter: 31 placeholders, namely the 30 new column values followed by the id for the
    // WHERE clause.
    this.__updateAdapterOfUploadInfo = new EntityDeletionOrUpdateAdapter<UploadInfo>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a conflict, such as changing id to a value another row already holds,
        // fail the statement and throw instead of overwriting the other row; the id is both set
        // and matched, so normally it stays the same.
        return "UPDATE OR ABORT `UploadInfo` SET `id` = ?,`filename` = ?,`fileUri` = ?,`size` = ?,`currentSize` = ?,`uuid` = ?,`userId` = ?,`barCode` = ?,`hash` = ?,`mHash` = ?,`currentCallType` = ?,`path` = ?,`upPath` = ?,`progress` = ?,`mineType` = ?,`share_user_id` = ?,`isPublic` = ?,`isBackUp` = ?,`createTime` = ?,`finishTime` = ?,`status` = ?,`error_code` = ?,`is_delete` = ?,`duration` = ?,`speedStr` = ?,`shareType` = ?,`departmentId` = ?,`shareStaffId` = ?,`ownerId` = ?,`deviceName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadInfo value) {
        // Slots 1 to 30 repeat the insert's binding order exactly, since the SET list has the same
        // columns in the same order.
        stmt.bindLong(1, value.getId());
        if (value.getFilename() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFilename());
        }
        if (value.getFileUri() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileUri());
        }
        if (value.getSize() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getSize());
        }
        if (value.getCurrentSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getCurrentSize());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUuid());
        }
        stmt.bindLong(7, value.getUserId());
        if (value.getBarCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getBarCode());
        }
        stmt.bindLong(9, value.getHash());
        if (value.getMHash() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getMHash());
        }
        stmt.bindLong(11, value.getCurrentCallType());
        if (value.getPath() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getPath());
        }
        if (value.getUpPath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUpPath());
        }
        stmt.bindLong(14, value.getProgress());
        stmt.bindLong(15, value.getMineType());
        stmt.bindLong(16, value.getShare_user_id());
        stmt.bindLong(17, value.getIsPublic());
        stmt.bindLong(18, value.getIsBackUp());
        stmt.bindLong(19, value.getCreateTime());
        stmt.bindLong(20, value.getFinishTime());
        stmt.bindLong(21, value.getStatus());
        stmt.bindLong(22, value.getError_code());
        stmt.bindLong(23, value.getIs_delete());
        if (value.getDuration() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, value.getDuration());
        }
        if (value.getSpeedStr() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSpeedStr());
        }
        if (value.getShareType() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getShareType());
        }
        stmt.bindLong(27, value.getDepartmentId());
        stmt.bindLong(28, value.getShareStaffId());
        stmt.bindLong(29, value.getOwnerId());
        if (value.getDeviceName() == null) {
          stmt.bindNull(30);
        } else {
          stmt.bindString(30, value.getDeviceName());
        }
        // Placeholder 31 is the WHERE id; with id 12 the statement rewrites row 12, or changes
        // nothing if row 12 is missing, and handle then returns 0.
        stmt.bindLong(31, value.getId());
      }
    };
    // SharedSQLiteStatement compiles its query once and hands out the same statement while it is
    // free; it must be released after each use so later calls can reuse it.
    this.__preparedStmtOfPauseAllTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows in status 0 or 1 become 2; rows in any other status, including -1 and 3, are left
        // alone.
        final String _query = "update uploadinfo set status = 2 where (status == 0 or status == 1)";
        return _query;
      }
    };
    // Rows in status -1 become 0; no other status is touched, so calling it twice in a row changes
    // nothing the second time.
    this.__preparedStmtOfSwitchErrToStart = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The statement has no parameters, so the same compiled form serves every call unchanged.
        final String _query = "update uploadinfo set status = 0 where status == -1";
        return _query;
      }
    };
    // Only the is_delete flag changes; the status stays 3, so queryUpDoingAsList already hid these
    // rows and queryUpAllList hides them once this has run.
    this.__preparedStmtOfMarkFinishDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No row is removed from the table; the flag set here is what queryUpAllList filters on.
        final String _query = "update uploadinfo set is_delete =1 where status == 3";
        return _query;
      }
    };
  }

  // Inserts the whole list in one transaction: if any element fails, for example a duplicate
  // nonzero id aborts, setTransactionSuccessful is never reached and endTransaction rolls back
  // every row of the list, including those already inserted.
  @Override
  public void insertTxUploadInfo(final List<UploadInfo> list) {
    // Room's guard against a blocking call made while a suspending transaction is active; it
    // throws before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Elements are inserted one by one in list order with the same bound statement; an empty
      // list starts and commits an empty transaction.
      __insertionAdapterOfUploadInfo.insert(list);
      // Marks the commit only after every row succeeded; endTransaction in finally then either
      // commits or, without this mark, rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row with the same id as the given object, inside its own transaction, and reports
  // nothing about whether a row matched.
  @Override
  public void deleteUpload(final UploadInfo uploadInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the delete; its row count is discarded here.
      __deletionAdapterOfUploadInfo.handle(uploadInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows updated: 1 when a row with the object's id exists, 0 when none
  // does.
  @Override
  public int updateUploadInfo(final UploadInfo uploadInfo) {
    __db.assertNotSuspendingTransaction();
    // The count starts at 0 so a missing row gives 0 rather than an error.
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the affected-row count for this one entity, added to the total.
      _total +=__updateAdapterOfUploadInfo.handle(uploadInfo);
      __db.setTransactionSuccessful();
      // The return inside try still runs finally, so the transaction is ended, and committed,
      // before the count reaches the caller.
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  // Moves all rows in status 0 or 1 to status 2 for every user and device at once, in a single
  // transaction.
  @Override
  public void pauseAllTask() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins and released only after it ends, so the shared
    // statement is not handed to another caller while still in use.
    final SupportSQLiteStatement _stmt = __preparedStmtOfPauseAllTask.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows, but this method discards it.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release runs after endTransaction and also on an exception, so a failed update still
      // returns the statement for reuse.
      __preparedStmtOfPauseAllTask.release(_stmt);
    }
  }

  // Resets every row in status -1 to status 0 across all users, in one transaction.
  @Override
  public void switchErrToStart() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSwitchErrToStart.acquire();
    __db.beginTransaction();
    try {
      // Runs the parameterless update; zero matching rows is not an error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSwitchErrToStart.release(_stmt);
    }
  }

  // Flags every row in status 3 as deleted, with is_delete set to 1, for all users, without
  // removing any row.
  @Override
  public void markFinishDelete() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkFinishDelete.acquire();
    __db.beginTransaction();
    try {
      // All rows with status 3 change together, or none do if the update fails.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkFinishDelete.release(_stmt);
    }
  }

  // Returns an observable list of one user's rows on one device whose status is anything but 3,
  // newest createTime first; the query runs when the LiveData is observed and again after each
  // change to the uploadinfo table.
  @Override
  public LiveData<List<UploadInfo>> queryUpDoingAsList(final int userid, final String devName) {
    // A NULL device name never equals anything in SQL, so passing devName as null yields an empty
    // list rather than the rows with no device name.
    final String _sql = "select * from uploadinfo where userId == ? and status != 3 and deviceName == ? order by createTime DESC";
    // Acquires a pooled query object sized for 2 arguments; it is bound once here and reused on
    // every re-run of the callable.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userid);
    _argIndex = 2;
    // The device name is bound as NULL when absent, which by the rule above matches no row.
    if (devName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, devName);
    }
    // Watches the uploadinfo table; the false flag means the callable is not wrapped in a
    // transaction, so each re-run reads the table as it stands at that moment.
    return __db.getInvalidationTracker().createLiveData(new String[]{"uploadinfo"}, false, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        // Runs the bound query on the database; the cursor is closed in finally even if mapping a
        // row throws.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, and a missing column
          // throws at once instead of reading the wrong column.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
          final int _cursorIndexOfCurrentCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCallType");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfUpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upPath");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
          final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
          final int _cursorIndexOfIsBackUp = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackUp");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
          final int _cursorIndexOfShareType = CursorUtil.getColumnIndexOrThrow(_cursor, "shareType");
          final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
          final int _cursorIndexOfShareStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "shareStaffId");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          // The list is sized from the row count up front; zero rows gives an empty list, never
          // null.
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          // Each row becomes a new UploadInfo in cursor order, which keeps the createTime DESC
          // order from the query.
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            _item = new UploadInfo();
            // The id is written straight into the field, while the other columns go through
            // setters.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFilename;
            // Nullable text and Long columns are tested with isNull first so a stored NULL becomes
            // a Java null and not an empty value.
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _item.setFilename(_tmpFilename);
            final String _tmpFileUri;
            if (_cursor.isNull(_cursorIndexOfFileUri)) {
              _tmpFileUri = null;
            } else {
              _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
            }
            _item.setFileUri(_tmpFileUri);
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            _item.setSize(_tmpSize);
            final Long _tmpCurrentSize;
            if (_cursor.isNull(_cursorIndexOfCurrentSize)) {
              _tmpCurrentSize = null;
            } else {
              _tmpCurrentSize = _cursor.getLong(_cursorIndexOfCurrentSize);
            }
            _item.setCurrentSize(_tmpCurrentSize);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.setUuid(_tmpUuid);
            final int _tmpUserId;
            // Primitive columns such as userId are read without a null check, so a stored NULL is
            // converted by the cursor itself.
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpBarCode;
            if (_cursor.isNull(_cursorIndexOfBarCode)) {
              _tmpBarCode = null;
            } else {
              _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
            }
            _item.setBarCode(_tmpBarCode);
            final long _tmpHash;
            _tmpHash = _cursor.getLong(_cursorIndexOfHash);
            _item.setHash(_tmpHash);
            final String _tmpMHash;
            if (_cursor.isNull(_cursorIndexOfMHash)) {
              _tmpMHash = null;
            } else {
              _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            }
            _item.setMHash(_tmpMHash);
            final int _tmpCurrentCallType;
            _tmpCurrentCallType = _cursor.getInt(_cursorIndexOfCurrentCallType);
            _item.setCurrentCallType(_tmpCurrentCallType);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _item.setPath(_tmpPath);
            final String _tmpUpPath;
            if (_cursor.isNull(_cursorIndexOfUpPath)) {
              _tmpUpPath = null;
            } else {
              _tmpUpPath = _cursor.getString(_cursorIndexOfUpPath);
            }
            _item.setUpPath(_tmpUpPath);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final int _tmpMineType;
            _tmpMineType = _cursor.getInt(_cursorIndexOfMineType);
            _item.setMineType(_tmpMineType);
            final int _tmpShare_user_id;
            _tmpShare_user_id = _cursor.getInt(_cursorIndexOfShareUserId);
            _item.setShare_user_id(_tmpShare_user_id);
            final int _tmpIsPublic;
            _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
            _item.setIsPublic(_tmpIsPublic);
            final int _tmpIsBackUp;
            _tmpIsBackUp = _cursor.getInt(_cursorIndexOfIsBackUp);
            _item.setIsBackUp(_tmpIsBackUp);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final long _tmpFinishTime;
            _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
            _item.setFinishTime(_tmpFinishTime);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpError_code;
            _tmpError_code = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setError_code(_tmpError_code);
            final int _tmpIs_delete;
            _tmpIs_delete = _cursor.getInt(_cursorIndexOfIsDelete);
            _item.setIs_delete(_tmpIs_delete);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            final String _tmpSpeedStr;
            if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
              _tmpSpeedStr = null;
            } else {
              _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
            }
            _item.setSpeedStr(_tmpSpeedStr);
            final String _tmpShareType;
            if (_cursor.isNull(_cursorIndexOfShareType)) {
              _tmpShareType = null;
            } else {
              _tmpShareType = _cursor.getString(_cursorIndexOfShareType);
            }
            _item.setShareType(_tmpShareType);
            final int _tmpDepartmentId;
            _tmpDepartmentId = _cursor.getInt(_cursorIndexOfDepartmentId);
            _item.setDepartmentId(_tmpDepartmentId);
            final int _tmpShareStaffId;
            _tmpShareStaffId = _cursor.getInt(_cursorIndexOfShareStaffId);
            _item.setShareStaffId(_tmpShareStaffId);
            final int _tmpOwnerId;
            _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
            _item.setOwnerId(_tmpOwnerId);
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            _item.setDeviceName(_tmpDeviceName);
            _result.add(_item);
          }
          // The cursor is fully read into the list before it is closed, so the returned objects do
          // not depend on it.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query object is kept for the callable's whole life, because every table change
      // re-runs the same statement.
      @Override
      protected void finalize() {
        // The pooled query is released only when the callable itself is finalized, not after each
        // run.
        _statement.release();
      }
    });
  }

  // Returns an observable list of one user's rows on one device that are not flagged deleted,
  // whatever their status, newest createTime first.
  @Override
  public LiveData<List<UploadInfo>> queryUpAllList(final int userid, final String devName) {
    // Filters on is_delete equal to 0 instead of status, so finished rows stay listed until
    // markFinishDelete flags them; a null devName again matches nothing.
    final String _sql = "select * from uploadinfo where userId == ? and is_delete == 0  and deviceName == ? order by createTime DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userid);
    _argIndex = 2;
    if (devName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, devName);
    }
    // Re-runs after any write to uploadinfo, including the bulk status changes made by other
    // methods in this class.
    return __db.getInvalidationTracker().createLiveData(new String[]{"uploadinfo"}, false, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
          final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
          final int _cursorIndexOfCurrentCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCallType");
          final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
          final int _cursorIndexOfUpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upPath");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
          final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
          final int _cursorIndexOfIsBackUp = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackUp");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
          final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
          final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
          final int _cursorIndexOfShareType = CursorUtil.getColumnIndexOrThrow(_cursor, "shareType");
          final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
          final int _cursorIndexOfShareStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "shareStaffId");
          final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          // Holds one UploadInfo per matching row in createTime DESC order; empty, not null, when
          // nothing matches.
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            _item = new UploadInfo();
            // Field copy order follows the query's columns; every column is read by its name-based
            // index, so the SELECT column order is irrelevant.
            _item.id = _cursor.getInt(_cursorIndexOfId);
            final String _tmpFilename;
            if (_cursor.isNull(_cursorIndexOfFilename)) {
              _tmpFilename = null;
            } else {
              _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
            }
            _item.setFilename(_tmpFilename);
            final String _tmpFileUri;
            if (_cursor.isNull(_cursorIndexOfFileUri)) {
              _tmpFileUri = null;
            } else {
              _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
            }
            _item.setFileUri(_tmpFileUri);
            final Long _tmpSize;
            if (_cursor.isNull(_cursorIndexOfSize)) {
              _tmpSize = null;
            } else {
              _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            }
            _item.setSize(_tmpSize);
            final Long _tmpCurrentSize;
            if (_cursor.isNull(_cursorIndexOfCurrentSize)) {
              _tmpCurrentSize = null;
            } else {
              _tmpCurrentSize = _cursor.getLong(_cursorIndexOfCurrentSize);
            }
            _item.setCurrentSize(_tmpCurrentSize);
            final String _tmpUuid;
            if (_cursor.isNull(_cursorIndexOfUuid)) {
              _tmpUuid = null;
            } else {
              _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
            }
            _item.setUuid(_tmpUuid);
            final int _tmpUserId;
            _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
            _item.setUserId(_tmpUserId);
            final String _tmpBarCode;
            if (_cursor.isNull(_cursorIndexOfBarCode)) {
              _tmpBarCode = null;
            } else {
              _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
            }
            _item.setBarCode(_tmpBarCode);
            final long _tmpHash;
            _tmpHash = _cursor.getLong(_cursorIndexOfHash);
            _item.setHash(_tmpHash);
            final String _tmpMHash;
            if (_cursor.isNull(_cursorIndexOfMHash)) {
              _tmpMHash = null;
            } else {
              _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
            }
            _item.setMHash(_tmpMHash);
            final int _tmpCurrentCallType;
            _tmpCurrentCallType = _cursor.getInt(_cursorIndexOfCurrentCallType);
            _item.setCurrentCallType(_tmpCurrentCallType);
            final String _tmpPath;
            if (_cursor.isNull(_cursorIndexOfPath)) {
              _tmpPath = null;
            } else {
              _tmpPath = _cursor.getString(_cursorIndexOfPath);
            }
            _item.setPath(_tmpPath);
            final String _tmpUpPath;
            if (_cursor.isNull(_cursorIndexOfUpPath)) {
              _tmpUpPath = null;
            } else {
              _tmpUpPath = _cursor.getString(_cursorIndexOfUpPath);
            }
            _item.setUpPath(_tmpUpPath);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            _item.setProgress(_tmpProgress);
            final int _tmpMineType;
            _tmpMineType = _cursor.getInt(_cursorIndexOfMineType);
            _item.setMineType(_tmpMineType);
            final int _tmpShare_user_id;
            _tmpShare_user_id = _cursor.getInt(_cursorIndexOfShareUserId);
            _item.setShare_user_id(_tmpShare_user_id);
            final int _tmpIsPublic;
            _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
            _item.setIsPublic(_tmpIsPublic);
            final int _tmpIsBackUp;
            _tmpIsBackUp = _cursor.getInt(_cursorIndexOfIsBackUp);
            _item.setIsBackUp(_tmpIsBackUp);
            final long _tmpCreateTime;
            _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
            _item.setCreateTime(_tmpCreateTime);
            final long _tmpFinishTime;
            _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
            _item.setFinishTime(_tmpFinishTime);
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            _item.setStatus(_tmpStatus);
            final int _tmpError_code;
            _tmpError_code = _cursor.getInt(_cursorIndexOfErrorCode);
            _item.setError_code(_tmpError_code);
            final int _tmpIs_delete;
            _tmpIs_delete = _cursor.getInt(_cursorIndexOfIsDelete);
            _item.setIs_delete(_tmpIs_delete);
            final Long _tmpDuration;
            if (_cursor.isNull(_cursorIndexOfDuration)) {
              _tmpDuration = null;
            } else {
              _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
            }
            _item.setDuration(_tmpDuration);
            final String _tmpSpeedStr;
            if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
              _tmpSpeedStr = null;
            } else {
              _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
            }
            _item.setSpeedStr(_tmpSpeedStr);
            final String _tmpShareType;
            if (_cursor.isNull(_cursorIndexOfShareType)) {
              _tmpShareType = null;
            } else {
              _tmpShareType = _cursor.getString(_cursorIndexOfShareType);
            }
            _item.setShareType(_tmpShareType);
            final int _tmpDepartmentId;
            _tmpDepartmentId = _cursor.getInt(_cursorIndexOfDepartmentId);
            _item.setDepartmentId(_tmpDepartmentId);
            final int _tmpShareStaffId;
            _tmpShareStaffId = _cursor.getInt(_cursorIndexOfShareStaffId);
            _item.setShareStaffId(_tmpShareStaffId);
            final int _tmpOwnerId;
            _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
            _item.setOwnerId(_tmpOwnerId);
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            _item.setDeviceName(_tmpDeviceName);
            _result.add(_item);
          }
          // The list built on this run is what the LiveData emits to its observers.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // As in the other LiveData query, the statement lives as long as the callable and is
      // released in finalize.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Synchronous lookup by primary key on the caller's thread; returns the row as an UploadInfo, or
  // null if no row has that id.
  @Override
  public UploadInfo queryByID(final int id) {
    // id is the table's key, so at most one row matches.
    final String _sql = "select * from uploadinfo where id == ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Rejects the call before querying if it comes from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // This read runs immediately, unlike the LiveData queries, and blocks until the row is mapped.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
      final int _cursorIndexOfCurrentCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCallType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upPath");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfIsBackUp = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackUp");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
      final int _cursorIndexOfShareType = CursorUtil.getColumnIndexOrThrow(_cursor, "shareType");
      final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
      final int _cursorIndexOfShareStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "shareStaffId");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final UploadInfo _result;
      // moveToFirst is false for an empty cursor, which leads to the null result below.
      if(_cursor.moveToFirst()) {
        _result = new UploadInfo();
        // Fields are copied exactly as in the list readers; a change to one mapping must be
        // mirrored in all four readers.
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        _result.setFileUri(_tmpFileUri);
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmpSize);
        final Long _tmpCurrentSize;
        if (_cursor.isNull(_cursorIndexOfCurrentSize)) {
          _tmpCurrentSize = null;
        } else {
          _tmpCurrentSize = _cursor.getLong(_cursorIndexOfCurrentSize);
        }
        _result.setCurrentSize(_tmpCurrentSize);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _result.setUuid(_tmpUuid);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpBarCode;
        if (_cursor.isNull(_cursorIndexOfBarCode)) {
          _tmpBarCode = null;
        } else {
          _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
        }
        _result.setBarCode(_tmpBarCode);
        final long _tmpHash;
        _tmpHash = _cursor.getLong(_cursorIndexOfHash);
        _result.setHash(_tmpHash);
        final String _tmpMHash;
        if (_cursor.isNull(_cursorIndexOfMHash)) {
          _tmpMHash = null;
        } else {
          _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
        }
        _result.setMHash(_tmpMHash);
        final int _tmpCurrentCallType;
        _tmpCurrentCallType = _cursor.getInt(_cursorIndexOfCurrentCallType);
        _result.setCurrentCallType(_tmpCurrentCallType);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setPath(_tmpPath);
        final String _tmpUpPath;
        if (_cursor.isNull(_cursorIndexOfUpPath)) {
          _tmpUpPath = null;
        } else {
          _tmpUpPath = _cursor.getString(_cursorIndexOfUpPath);
        }
        _result.setUpPath(_tmpUpPath);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
        final int _tmpMineType;
        _tmpMineType = _cursor.getInt(_cursorIndexOfMineType);
        _result.setMineType(_tmpMineType);
        final int _tmpShare_user_id;
        _tmpShare_user_id = _cursor.getInt(_cursorIndexOfShareUserId);
        _result.setShare_user_id(_tmpShare_user_id);
        final int _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
        _result.setIsPublic(_tmpIsPublic);
        final int _tmpIsBackUp;
        _tmpIsBackUp = _cursor.getInt(_cursorIndexOfIsBackUp);
        _result.setIsBackUp(_tmpIsBackUp);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpError_code;
        _tmpError_code = _cursor.getInt(_cursorIndexOfErrorCode);
        _result.setError_code(_tmpError_code);
        final int _tmpIs_delete;
        _tmpIs_delete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIs_delete(_tmpIs_delete);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
        final String _tmpSpeedStr;
        if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
          _tmpSpeedStr = null;
        } else {
          _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
        }
        _result.setSpeedStr(_tmpSpeedStr);
        final String _tmpShareType;
        if (_cursor.isNull(_cursorIndexOfShareType)) {
          _tmpShareType = null;
        } else {
          _tmpShareType = _cursor.getString(_cursorIndexOfShareType);
        }
        _result.setShareType(_tmpShareType);
        final int _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getInt(_cursorIndexOfDepartmentId);
        _result.setDepartmentId(_tmpDepartmentId);
        final int _tmpShareStaffId;
        _tmpShareStaffId = _cursor.getInt(_cursorIndexOfShareStaffId);
        _result.setShareStaffId(_tmpShareStaffId);
        final int _tmpOwnerId;
        _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
        _result.setOwnerId(_tmpOwnerId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDeviceName(_tmpDeviceName);
      } else {
        // A missing id gives null, not an empty object, so callers must check before use.
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor first and then releasing the pooled query returns both, whether the
      // mapping succeeded or threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up an existing record for the same local path, upload path and user; returns the first
  // matching row, or null if there is none.
  @Override
  public UploadInfo queryUpExist(final String path, final String upPath, final int userId) {
    // With no ORDER BY, if several rows match, which one comes first is not defined by the query.
    final String _sql = "select * from uploadinfo where path == ? and upPath == ? and userId == ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null path or upPath is bound as NULL and, since NULL never compares equal, the method then
    // returns null even if rows with NULL in that column exist.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 2;
    if (upPath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, upPath);
    }
    // The user id is the third placeholder, so a path pair known under another user does not
    // match.
    _argIndex = 3;
    _statement.bindLong(_argIndex, userId);
    // Blocking read on the caller's thread, with the same suspending-transaction guard as
    // queryByID.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
      final int _cursorIndexOfFileUri = CursorUtil.getColumnIndexOrThrow(_cursor, "fileUri");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfMHash = CursorUtil.getColumnIndexOrThrow(_cursor, "mHash");
      final int _cursorIndexOfCurrentCallType = CursorUtil.getColumnIndexOrThrow(_cursor, "currentCallType");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
      final int _cursorIndexOfUpPath = CursorUtil.getColumnIndexOrThrow(_cursor, "upPath");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfIsBackUp = CursorUtil.getColumnIndexOrThrow(_cursor, "isBackUp");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
      final int _cursorIndexOfShareType = CursorUtil.getColumnIndexOrThrow(_cursor, "shareType");
      final int _cursorIndexOfDepartmentId = CursorUtil.getColumnIndexOrThrow(_cursor, "departmentId");
      final int _cursorIndexOfShareStaffId = CursorUtil.getColumnIndexOrThrow(_cursor, "shareStaffId");
      final int _cursorIndexOfOwnerId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerId");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final UploadInfo _result;
      // Only the first row is mapped; later matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new UploadInfo();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        final String _tmpFilename;
        if (_cursor.isNull(_cursorIndexOfFilename)) {
          _tmpFilename = null;
        } else {
          _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
        }
        _result.setFilename(_tmpFilename);
        final String _tmpFileUri;
        if (_cursor.isNull(_cursorIndexOfFileUri)) {
          _tmpFileUri = null;
        } else {
          _tmpFileUri = _cursor.getString(_cursorIndexOfFileUri);
        }
        _result.setFileUri(_tmpFileUri);
        final Long _tmpSize;
        if (_cursor.isNull(_cursorIndexOfSize)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getLong(_cursorIndexOfSize);
        }
        _result.setSize(_tmpSize);
        final Long _tmpCurrentSize;
        if (_cursor.isNull(_cursorIndexOfCurrentSize)) {
          _tmpCurrentSize = null;
        } else {
          _tmpCurrentSize = _cursor.getLong(_cursorIndexOfCurrentSize);
        }
        _result.setCurrentSize(_tmpCurrentSize);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _result.setUuid(_tmpUuid);
        final int _tmpUserId;
        _tmpUserId = _cursor.getInt(_cursorIndexOfUserId);
        _result.setUserId(_tmpUserId);
        final String _tmpBarCode;
        if (_cursor.isNull(_cursorIndexOfBarCode)) {
          _tmpBarCode = null;
        } else {
          _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
        }
        _result.setBarCode(_tmpBarCode);
        final long _tmpHash;
        _tmpHash = _cursor.getLong(_cursorIndexOfHash);
        _result.setHash(_tmpHash);
        final String _tmpMHash;
        if (_cursor.isNull(_cursorIndexOfMHash)) {
          _tmpMHash = null;
        } else {
          _tmpMHash = _cursor.getString(_cursorIndexOfMHash);
        }
        _result.setMHash(_tmpMHash);
        final int _tmpCurrentCallType;
        _tmpCurrentCallType = _cursor.getInt(_cursorIndexOfCurrentCallType);
        _result.setCurrentCallType(_tmpCurrentCallType);
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setPath(_tmpPath);
        final String _tmpUpPath;
        if (_cursor.isNull(_cursorIndexOfUpPath)) {
          _tmpUpPath = null;
        } else {
          _tmpUpPath = _cursor.getString(_cursorIndexOfUpPath);
        }
        _result.setUpPath(_tmpUpPath);
        final int _tmpProgress;
        _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
        _result.setProgress(_tmpProgress);
        final int _tmpMineType;
        _tmpMineType = _cursor.getInt(_cursorIndexOfMineType);
        _result.setMineType(_tmpMineType);
        final int _tmpShare_user_id;
        _tmpShare_user_id = _cursor.getInt(_cursorIndexOfShareUserId);
        _result.setShare_user_id(_tmpShare_user_id);
        final int _tmpIsPublic;
        _tmpIsPublic = _cursor.getInt(_cursorIndexOfIsPublic);
        _result.setIsPublic(_tmpIsPublic);
        final int _tmpIsBackUp;
        _tmpIsBackUp = _cursor.getInt(_cursorIndexOfIsBackUp);
        _result.setIsBackUp(_tmpIsBackUp);
        final long _tmpCreateTime;
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        _result.setCreateTime(_tmpCreateTime);
        final long _tmpFinishTime;
        _tmpFinishTime = _cursor.getLong(_cursorIndexOfFinishTime);
        _result.setFinishTime(_tmpFinishTime);
        final int _tmpStatus;
        _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final int _tmpError_code;
        _tmpError_code = _cursor.getInt(_cursorIndexOfErrorCode);
        _result.setError_code(_tmpError_code);
        final int _tmpIs_delete;
        _tmpIs_delete = _cursor.getInt(_cursorIndexOfIsDelete);
        _result.setIs_delete(_tmpIs_delete);
        final Long _tmpDuration;
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _tmpDuration = null;
        } else {
          _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        }
        _result.setDuration(_tmpDuration);
        final String _tmpSpeedStr;
        if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
          _tmpSpeedStr = null;
        } else {
          _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
        }
        _result.setSpeedStr(_tmpSpeedStr);
        final String _tmpShareType;
        if (_cursor.isNull(_cursorIndexOfShareType)) {
          _tmpShareType = null;
        } else {
          _tmpShareType = _cursor.getString(_cursorIndexOfShareType);
        }
        _result.setShareType(_tmpShareType);
        final int _tmpDepartmentId;
        _tmpDepartmentId = _cursor.getInt(_cursorIndexOfDepartmentId);
        _result.setDepartmentId(_tmpDepartmentId);
        final int _tmpShareStaffId;
        _tmpShareStaffId = _cursor.getInt(_cursorIndexOfShareStaffId);
        _result.setShareStaffId(_tmpShareStaffId);
        final int _tmpOwnerId;
        _tmpOwnerId = _cursor.getInt(_cursorIndexOfOwnerId);
        _result.setOwnerId(_tmpOwnerId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDeviceName(_tmpDeviceName);
      } else {
        // No match yields null, the signal that no record exists yet for this path, upload path
        // and user.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are freed on every exit path, including a mapping
      // exception.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to a String, a number or a boxed
  // Long, so no type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
