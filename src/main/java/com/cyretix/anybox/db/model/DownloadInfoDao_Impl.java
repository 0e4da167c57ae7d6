/*
 * Stores and reads DownloadInfo rows in a Room database. Entity adapters turn one object into the
 * 28 bound columns for insert, update and delete, and a set of fixed SQL statements changes
 * statuses and folder counters in bulk. Every write runs in its own transaction on the calling
 * thread, borrowing a compiled statement that is handed back in a finally block. Folder rows carry
 * totalFiles and downloadedFiles, which updateFileCount and updateFileFinishCount recompute from
 * child rows; updateDirStatus reads those two counters, so it sees fresh values only when it runs
 * after them. Reads copy every column of each matching row into a new DownloadInfo, either once
 * and blocking, or through LiveData that re-queries when the table changes.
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

/**
 * Implements DownloadInfoDao on top of one RoomDatabase. Apart from the two LiveData queries, each
 * method does its work synchronously on the thread that calls it and returns only after the SQL
 * has finished.
 */
public final class DownloadInfoDao_Impl implements DownloadInfoDao {
  /**
   * The database every method goes through, for transactions, one-off queries, pooled statements
   * and the invalidation tracker that drives the LiveData queries.
   */
  private final RoomDatabase __db;

  /**
   * Builds the 28-column INSERT and binds a DownloadInfo to it. Used only by insertDownload, which
   * passes it a whole list inside one transaction.
   */
  private final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo;

  /**
   * Deletes by primary key only; the other fields of the object passed in play no part in which
   * row goes.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadInfo> __deletionAdapterOfDownloadInfo;

  /**
   * Rewrites all 28 columns of the row whose id matches the object's id; used only by
   * updateDownloadInfo.
   */
  private final EntityDeletionOrUpdateAdapter<DownloadInfo> __updateAdapterOfDownloadInfo;

  /**
   * Holds the statement whose SQL recounts, for each folder row of one user, how many rows name it
   * as parent. Like the other six SharedSQLiteStatement fields, it hands out a reusable compiled
   * statement through acquire() and expects it back through release().
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileCount;

  /**
   * Holds the statement that recounts, per folder row, how many of its child rows have
   * downloadStatus 3; paired with updateFileFinishCount.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateFileFinishCount;

  /**
   * Holds the statement that sets each folder's downloadStatus from its stored counters; it reads
   * counters and does not recount children itself.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateDirStatus;

  /**
   * Holds the statement that moves one user's rows with status 0 or 1 to status 2.
   */
  private final SharedSQLiteStatement __preparedStmtOfPauseAllTask;

  /**
   * Holds the statement that deletes every row with downloadStatus 3, across all users and
   * devices.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkFinishDelete;

  /**
   * Holds the statement that moves status 2 back to status 1 for the children of one parent of one
   * user.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateToStartStatusByParentID;

  /**
   * Holds the statement that turns downloadStatus -1 into 0 for every row of every user.
   */
  private final SharedSQLiteStatement __preparedStmtOfSwitchErrToStart;

  /**
   * Only builds the adapters and statement holders against the given database; no SQL is run here.
   * Each holder supplies its SQL text through createQuery().
   */
  public DownloadInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // Column order here fixes the bind index used in bind() below: id is 1, parentID 2, and so
        // on to deviceName at 28. Adding or moving a column means changing both lists together.
        // nullif(?, 0) turns an id of 0 into NULL so the database picks the id; any other id is
        // stored as given, and a clash with an existing row aborts the statement and raises an
        // exception.
        return "INSERT OR ABORT INTO `DownloadInfo` (`id`,`parentID`,`superID`,`localPath`,`size`,`currentSize`,`uuid`,`fileName`,`isDir`,`downloadUrl`,`userId`,`barCode`,`mineType`,`hash`,`createTime`,`finishTime`,`share_user_id`,`is_delete`,`error_code`,`isPublic`,`progress`,`downloadStatus`,`shareKey`,`fileId`,`speedStr`,`totalFiles`,`downloadedFiles`,`deviceName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // A DownloadInfo built with id 0 is inserted as a new row with a database-chosen id,
        // because of the nullif in the SQL above.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentID());
        stmt.bindLong(3, value.getSuperID());
        // Reference fields are checked for null and bound as SQL NULL, since the string bind call
        // is only used for a non-null value.
        if (value.getLocalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalPath());
        }
        // size is a boxed Long; without this check a null size would be unboxed by bindLong and
        // throw a NullPointerException instead of storing NULL.
        if (value.getSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSize());
        }
        // currentSize follows the same rule as size: a null Long is stored as NULL, any other
        // value as the number.
        if (value.getCurrentSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCurrentSize());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUuid());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0; the read paths below turn any nonzero value back into
        // true, so only 0 reads as false.
        _tmp = value.isDir() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDownloadUrl());
        }
        // userId comes from a primitive getter, so it is bound straight as a number and this
        // column cannot be written as NULL from here.
        stmt.bindLong(11, value.getUserId());
        if (value.getBarCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBarCode());
        }
        stmt.bindLong(13, value.getMineType());
        if (value.getHash() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHash());
        }
        // createTime and finishTime are bound as longs, and the read paths restore them with
        // getLong, so the full 64-bit range round-trips.
        stmt.bindLong(15, value.getCreateTime());
        stmt.bindLong(16, value.getFinishTime());
        stmt.bindLong(17, value.getShare_user_id());
        stmt.bindLong(18, value.getIs_delete());
        stmt.bindLong(19, value.getError_code());
        stmt.bindLong(20, value.getIsPublic());
        stmt.bindLong(21, value.getProgress());
        stmt.bindLong(22, value.getDownloadStatus());
        // shareKey, like the other string columns, may be NULL in the table; readers must expect a
        // null getShareKey().
        if (value.getShareKey() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getShareKey());
        }
        stmt.bindLong(24, value.getFileId());
        if (value.getSpeedStr() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSpeedStr());
        }
        // totalFiles and downloadedFiles are written from the object here, but for folder rows
        // updateFileCount and updateFileFinishCount later overwrite them with counts taken from
        // the table.
        stmt.bindLong(26, value.getTotalFiles());
        stmt.bindLong(27, value.getDownloadedFiles());
        // deviceName is the last bound column, index 28, matching the end of the column list in
        // the INSERT text.
        if (value.getDeviceName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getDeviceName());
        }
      }
    };
    this.__deletionAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // Only the primary key decides the row; an id that matches nothing deletes nothing and
        // raises no error.
        return "DELETE FROM `DownloadInfo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // The object's id is the one value used; all other fields are ignored by this adapter.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
      @Override
      public String createQuery() {
        // Sets every column, including id itself, and uses ? number 29 in the WHERE clause.
        // Binding the same id to both keeps the key unchanged; if no row has that id the statement
        // changes nothing.
        return "UPDATE OR ABORT `DownloadInfo` SET `id` = ?,`parentID` = ?,`superID` = ?,`localPath` = ?,`size` = ?,`currentSize` = ?,`uuid` = ?,`fileName` = ?,`isDir` = ?,`downloadUrl` = ?,`userId` = ?,`barCode` = ?,`mineType` = ?,`hash` = ?,`createTime` = ?,`finishTime` = ?,`share_user_id` = ?,`is_delete` = ?,`error_code` = ?,`isPublic` = ?,`progress` = ?,`downloadStatus` = ?,`shareKey` = ?,`fileId` = ?,`speedStr` = ?,`totalFiles` = ?,`downloadedFiles` = ?,`deviceName` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
        // Bound again at index 29 below for the WHERE clause; both must be the same getId() value
        // for the update to land on the object's own row.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentID());
        stmt.bindLong(3, value.getSuperID());
        if (value.getLocalPath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getLocalPath());
        }
        if (value.getSize() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getSize());
        }
        if (value.getCurrentSize() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getCurrentSize());
        }
        if (value.getUuid() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUuid());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getFileName());
        }
        // Same 1/0 encoding of the boolean as the insert path, so rows written either way read
        // back the same.
        final int _tmp;
        _tmp = value.isDir() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        if (value.getDownloadUrl() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDownloadUrl());
        }
        stmt.bindLong(11, value.getUserId());
        if (value.getBarCode() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getBarCode());
        }
        stmt.bindLong(13, value.getMineType());
        if (value.getHash() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getHash());
        }
        stmt.bindLong(15, value.getCreateTime());
        stmt.bindLong(16, value.getFinishTime());
        stmt.bindLong(17, value.getShare_user_id());
        stmt.bindLong(18, value.getIs_delete());
        stmt.bindLong(19, value.getError_code());
        stmt.bindLong(20, value.getIsPublic());
        stmt.bindLong(21, value.getProgress());
        stmt.bindLong(22, value.getDownloadStatus());
        if (value.getShareKey() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getShareKey());
        }
        stmt.bindLong(24, value.getFileId());
        if (value.getSpeedStr() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getSpeedStr());
        }
        stmt.bindLong(26, value.getTotalFiles());
        stmt.bindLong(27, value.getDownloadedFiles());
        if (value.getDeviceName() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getDeviceName());
        }
        // Index 29 fills the WHERE id = ? placeholder; indices 1 to 28 above mirror the insert
        // binding column for column.
        stmt.bindLong(29, value.getId());
      }
    };
    this.__preparedStmtOfUpdateFileCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For each folder row of the given user, a correlated subquery counts rows whose parentID
        // equals that folder's id. It counts direct children only, of any status, type or user;
        // for example, a folder with id 7 and three rows having parentID 7 gets totalFiles 3, and
        // a folder with no children gets 0.
        final String _query = "update downloadinfo set totalFiles=(select count(*) from downloadinfo down  where  downloadinfo.id == down.parentID) where userId ==? and isDir == 1;";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFileFinishCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same correlated count as the total above, restricted to children with downloadStatus 3.
        // A folder with id 7 whose five children have statuses 3, 3, 1, 2, 3 gets downloadedFiles
        // 3.
        final String _query = "update downloadinfo set downloadedFiles=(select count(*) from  downloadinfo down  where downloadinfo.id == down.parentID and down.downloadStatus == 3)  where userId ==? and isDir == 1";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDirStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // For the user's rows whose isDir is nonzero: if totalFiles <= downloadedFiles the status
        // becomes 3; otherwise a status of 3 drops to 1 and any other status stays. Examples:
        // totals 5 and 5 give 3; totals 5 and 4 with status 3 give 1; totals 5 and 4 with status 2
        // keep 2. An empty folder with 0 and 0 also becomes 3, because 0 <= 0.
        final String _query = "update downloadinfo set downloadStatus = case when totalFiles <= downloadedFiles then 3 else case when downloadStatus ==3 then 1 else downloadStatus end  end  where userId ==? and isDir";
        return _query;
      }
    };
    this.__preparedStmtOfPauseAllTask = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows of the given user whose status is 0 or 1 become 2; rows with any other status,
        // including -1 and 3, are left alone.
        final String _query = "update downloadinfo set downloadStatus = 2 where (downloadStatus == 1 or downloadStatus == 0 ) and userId ==?";
        return _query;
      }
    };
    this.__preparedStmtOfMarkFinishDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no user or device filter, so this removes status 3 rows belonging to every
        // user.
        final String _query = "delete from DownloadInfo where downloadStatus == 3";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateToStartStatusByParentID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The first placeholder is userId and the second is parentID, which is the reverse of the
        // parameter order of updateToStartStatusByParentID. Only rows currently at status 2
        // change.
        final String _query = "update downloadinfo set downloadStatus = 1 where userId == ? and parentID ==? and downloadStatus == 2";
        return _query;
      }
    };
    this.__preparedStmtOfSwitchErrToStart = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No user filter: every row in the table with status -1 goes to 0.
        final String _query = "update downloadinfo set downloadStatus = 0 where downloadStatus == -1";
        return _query;
      }
    };
  }

  /**
   * Inserts the whole list in one transaction, so either every row is stored or, if any insert
   * throws (for example an id clash under OR ABORT), none of them are. An empty list runs an empty
   * transaction and stores nothing.
   */
  @Override
  public void insertDownload(final List<DownloadInfo> download) {
    // Room check that this blocking call is not being made from inside a suspending transaction,
    // where it could deadlock; it throws rather than proceeding.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDownloadInfo.insert(download);
      // Reached only if every insert returned normally; an exception skips this line, so
      // endTransaction below rolls the batch back.
      __db.setTransactionSuccessful();
    } finally {
      // In finally so the transaction is closed on both paths; without the success mark above this
      // ends in a rollback.
      __db.endTransaction();
    }
  }

  /**
   * Deletes the one row whose id matches download.getId(), inside its own transaction.
   */
  @Override
  public void deleteDownload(final DownloadInfo download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle() binds the id and runs the DELETE; the count of affected rows it returns is not
      // used, so a missing row is silent.
      __deletionAdapterOfDownloadInfo.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the stored row with every field of the object, matched by id. Fields left unset on
   * the object are written as they are, so a partly filled object clears those columns.
   */
  @Override
  public void updateDownloadInfo(final DownloadInfo download) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // As with delete, the affected-row count from handle() is ignored; an object whose id is not
      // in the table changes nothing.
      __updateAdapterOfDownloadInfo.handle(download);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Recomputes totalFiles for all folder rows of the user. The statement is borrowed, bound, run
   * in a transaction and then handed back.
   */
  @Override
  public void updateFileCount(final int userID) {
    __db.assertNotSuspendingTransaction();
    // acquire() lends the compiled statement; it must go back through release() in the finally
    // block, or the holder cannot reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileCount.acquire();
    int _argIndex = 1;
    // The user id is bound before the transaction opens; binding does not touch the database.
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      // Runs the UPDATE; the number of changed rows it returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement is not handed to another caller while this
      // transaction is still open.
      __preparedStmtOfUpdateFileCount.release(_stmt);
    }
  }

  /**
   * Recomputes downloadedFiles for all folder rows of the user, counting children at status 3,
   * with the same acquire, bind, transaction and release sequence as updateFileCount.
   */
  @Override
  public void updateFileFinishCount(final int userID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFileFinishCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFileFinishCount.release(_stmt);
    }
  }

  /**
   * Sets the status of each of the user's folder rows from its stored totalFiles and
   * downloadedFiles. Those counters are only as fresh as the last updateFileCount and
   * updateFileFinishCount calls, so callers run those two first for the status to match the
   * children.
   */
  @Override
  public void updateDirStatus(final int userID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDirStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDirStatus.release(_stmt);
    }
  }

  /**
   * Moves every row of the user at status 0 or 1 to status 2, folders and files alike, in one
   * statement and one transaction.
   */
  @Override
  public void pauseAllTask(final int userID) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfPauseAllTask.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfPauseAllTask.release(_stmt);
    }
  }

  /**
   * Takes no arguments and deletes every status 3 row in the table, whatever its user or device.
   * Folder counters are not recomputed here, so parents of deleted rows keep their old totalFiles
   * and downloadedFiles until the counting methods run again.
   */
  @Override
  public void markFinishDelete() {
    __db.assertNotSuspendingTransaction();
    // No values are bound because this statement's SQL has no placeholders.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkFinishDelete.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkFinishDelete.release(_stmt);
    }
  }

  /**
   * Moves the children of parent pid that are at status 2 back to status 1, for one user only;
   * rows at other statuses and grandchildren are untouched.
   */
  @Override
  public void updateToStartStatusByParentID(final int pid, final int userid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateToStartStatusByParentID.acquire();
    int _argIndex = 1;
    // userid goes to placeholder 1 and pid to placeholder 2, matching the SQL order rather than
    // the parameter order; swapping them would match the wrong rows.
    _stmt.bindLong(_argIndex, userid);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pid);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateToStartStatusByParentID.release(_stmt);
    }
  }

  /**
   * Turns every -1 status in the table into 0, across all users and devices.
   */
  @Override
  public void switchErrToStart() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSwitchErrToStart.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSwitchErrToStart.release(_stmt);
    }
  }

  /**
   * Returns the newest row of the user whose downloadUrl equals path and whose deviceName matches,
   * or null if none does. Because the comparisons use ==, a null path or deviceName binds NULL,
   * which equals nothing in SQL, so that call always returns null.
   */
  @Override
  public DownloadInfo queryByPath(final String path, final int userID, final String deviceName) {
    // Ordering by createTime descending makes the first cursor row the most recently created
    // match, which is the only row this method reads.
    final String _sql = "select * from DownloadInfo where userId ==? and downloadUrl == ? and deviceName == ? order by createTime desc";
    // Borrows a pooled query object sized for three arguments; it goes back to the pool through
    // release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    // The parameter is named path but is compared against the downloadUrl column, not localPath.
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, path);
    }
    _argIndex = 3;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    // The query runs on the calling thread and blocks until the cursor is ready.
    __db.assertNotSuspendingTransaction();
    // No cancellation signal is passed, so the query cannot be stopped once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read; a missing column
      // throws here instead of reading the wrong slot.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
      final int _cursorIndexOfSuperID = CursorUtil.getColumnIndexOrThrow(_cursor, "superID");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
      final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfShareKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shareKey");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
      final int _cursorIndexOfTotalFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFiles");
      final int _cursorIndexOfDownloadedFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedFiles");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final DownloadInfo _result;
      // Only the first row is read; further matches are ignored, and an empty result skips to the
      // null branch.
      if(_cursor.moveToFirst()) {
        _result = new DownloadInfo();
        // Integer columns are read with getInt and passed to setters without a null check, unlike
        // the string and Long columns.
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setParentID(_cursor.getInt(_cursorIndexOfParentID));
        _result.setSuperID(_cursor.getInt(_cursorIndexOfSuperID));
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        _result.setLocalPath(_tmpLocalPath);
        // size and currentSize are read as boxed Long so a NULL in the table comes back as a null
        // field rather than a number.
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
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _result.setFileName(_tmpFileName);
        final boolean _tmpIsDir;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDir);
        // Any nonzero stored value becomes true; only 0 reads as false, matching the 1/0 written
        // by the adapters.
        _tmpIsDir = _tmp != 0;
        _result.setDir(_tmpIsDir);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _result.setDownloadUrl(_tmpDownloadUrl);
        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        final String _tmpBarCode;
        if (_cursor.isNull(_cursorIndexOfBarCode)) {
          _tmpBarCode = null;
        } else {
          _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
        }
        _result.setBarCode(_tmpBarCode);
        _result.setMineType(_cursor.getInt(_cursorIndexOfMineType));
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _result.setHash(_tmpHash);
        // Time columns are read with getLong, matching the bindLong used when writing them.
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
        _result.setShare_user_id(_cursor.getInt(_cursorIndexOfShareUserId));
        _result.setIs_delete(_cursor.getInt(_cursorIndexOfIsDelete));
        _result.setError_code(_cursor.getInt(_cursorIndexOfErrorCode));
        _result.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
        _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        final String _tmpShareKey;
        if (_cursor.isNull(_cursorIndexOfShareKey)) {
          _tmpShareKey = null;
        } else {
          _tmpShareKey = _cursor.getString(_cursorIndexOfShareKey);
        }
        _result.setShareKey(_tmpShareKey);
        _result.setFileId(_cursor.getInt(_cursorIndexOfFileId));
        final String _tmpSpeedStr;
        if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
          _tmpSpeedStr = null;
        } else {
          _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
        }
        _result.setSpeedStr(_tmpSpeedStr);
        _result.setTotalFiles(_cursor.getInt(_cursorIndexOfTotalFiles));
        _result.setDownloadedFiles(_cursor.getInt(_cursorIndexOfDownloadedFiles));
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDeviceName(_tmpDeviceName);
      } else {
        // No matching row: the method returns null rather than an empty object, so callers must
        // check for it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query object returned to its pool even if reading a column
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one row by id, restricted to the given user and device; a row with the right id but
   * another userId or deviceName is not returned. A null deviceName binds NULL and so finds
   * nothing.
   */
  @Override
  public DownloadInfo queryByID(final int id, final int userID, final String deviceName) {
    // There is no ORDER BY; if several rows matched, the one returned would be whichever the
    // cursor yields first.
    final String _sql = "select * from DownloadInfo where userId ==? and id == ? and deviceName == ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    // Placeholder order is userId, then id, then deviceName, which differs from the parameter
    // order of the method.
    _statement.bindLong(_argIndex, id);
    _argIndex = 3;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
      final int _cursorIndexOfSuperID = CursorUtil.getColumnIndexOrThrow(_cursor, "superID");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
      final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfShareKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shareKey");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
      final int _cursorIndexOfTotalFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFiles");
      final int _cursorIndexOfDownloadedFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedFiles");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final DownloadInfo _result;
      // Only one row is read, and when the cursor is empty the result is null.
      if(_cursor.moveToFirst()) {
        _result = new DownloadInfo();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setParentID(_cursor.getInt(_cursorIndexOfParentID));
        _result.setSuperID(_cursor.getInt(_cursorIndexOfSuperID));
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        _result.setLocalPath(_tmpLocalPath);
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
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _result.setFileName(_tmpFileName);
        final boolean _tmpIsDir;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDir);
        _tmpIsDir = _tmp != 0;
        _result.setDir(_tmpIsDir);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _result.setDownloadUrl(_tmpDownloadUrl);
        _result.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        final String _tmpBarCode;
        if (_cursor.isNull(_cursorIndexOfBarCode)) {
          _tmpBarCode = null;
        } else {
          _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
        }
        _result.setBarCode(_tmpBarCode);
        _result.setMineType(_cursor.getInt(_cursorIndexOfMineType));
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _result.setHash(_tmpHash);
        _result.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _result.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
        _result.setShare_user_id(_cursor.getInt(_cursorIndexOfShareUserId));
        _result.setIs_delete(_cursor.getInt(_cursorIndexOfIsDelete));
        _result.setError_code(_cursor.getInt(_cursorIndexOfErrorCode));
        _result.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
        _result.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        _result.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        final String _tmpShareKey;
        if (_cursor.isNull(_cursorIndexOfShareKey)) {
          _tmpShareKey = null;
        } else {
          _tmpShareKey = _cursor.getString(_cursorIndexOfShareKey);
        }
        _result.setShareKey(_tmpShareKey);
        _result.setFileId(_cursor.getInt(_cursorIndexOfFileId));
        final String _tmpSpeedStr;
        if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
          _tmpSpeedStr = null;
        } else {
          _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
        }
        _result.setSpeedStr(_tmpSpeedStr);
        _result.setTotalFiles(_cursor.getInt(_cursorIndexOfTotalFiles));
        _result.setDownloadedFiles(_cursor.getInt(_cursorIndexOfDownloadedFiles));
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDeviceName(_tmpDeviceName);
      } else {
        // Null here means no row with this id for that user and device.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the children of parentID whose status is 0 or 1, from any user or device. Only direct
   * children are returned, and rows at status 2, 3 or -1 are skipped.
   */
  @Override
  public List<DownloadInfo> querySubLoadingReady(final int parentID) {
    // The parentheses keep the OR inside, so the parentID condition applies to both status values;
    // without them a status 0 row of any parent would match.
    final String _sql = "select * from DownloadInfo where (downloadStatus == 0 or downloadStatus == 1)and parentID =?";
    // One argument is bound, the parent id; the pooled query object is released in the finally
    // block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
      final int _cursorIndexOfSuperID = CursorUtil.getColumnIndexOrThrow(_cursor, "superID");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
      final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfShareKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shareKey");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
      final int _cursorIndexOfTotalFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFiles");
      final int _cursorIndexOfDownloadedFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedFiles");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      // The list is sized from the row count up front; an empty result gives an empty list, not
      // null.
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext() visits every row once and stops
      // when it returns false.
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setParentID(_cursor.getInt(_cursorIndexOfParentID));
        _item.setSuperID(_cursor.getInt(_cursorIndexOfSuperID));
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        _item.setLocalPath(_tmpLocalPath);
        // A NULL size stays null in the returned object, as the isNull check below keeps getLong
        // from being used on it.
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
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final boolean _tmpIsDir;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDir);
        _tmpIsDir = _tmp != 0;
        _item.setDir(_tmpIsDir);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _item.setDownloadUrl(_tmpDownloadUrl);
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        final String _tmpBarCode;
        if (_cursor.isNull(_cursorIndexOfBarCode)) {
          _tmpBarCode = null;
        } else {
          _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
        }
        _item.setBarCode(_tmpBarCode);
        _item.setMineType(_cursor.getInt(_cursorIndexOfMineType));
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _item.setHash(_tmpHash);
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
        _item.setShare_user_id(_cursor.getInt(_cursorIndexOfShareUserId));
        _item.setIs_delete(_cursor.getInt(_cursorIndexOfIsDelete));
        _item.setError_code(_cursor.getInt(_cursorIndexOfErrorCode));
        _item.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
        _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        final String _tmpShareKey;
        if (_cursor.isNull(_cursorIndexOfShareKey)) {
          _tmpShareKey = null;
        } else {
          _tmpShareKey = _cursor.getString(_cursorIndexOfShareKey);
        }
        _item.setShareKey(_tmpShareKey);
        _item.setFileId(_cursor.getInt(_cursorIndexOfFileId));
        final String _tmpSpeedStr;
        if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
          _tmpSpeedStr = null;
        } else {
          _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
        }
        _item.setSpeedStr(_tmpSpeedStr);
        _item.setTotalFiles(_cursor.getInt(_cursorIndexOfTotalFiles));
        _item.setDownloadedFiles(_cursor.getInt(_cursorIndexOfDownloadedFiles));
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        // Each row becomes its own new DownloadInfo, so changing one returned object does not
        // affect the others or the table.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing and releasing happen in finally, so a failure while mapping still frees both.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every direct child of parentID, of any status, user or device, in the order the
   * database yields them, since there is no ORDER BY.
   */
  @Override
  public List<DownloadInfo> querySubList(final int parentID) {
    // No filter besides parentID; deeper descendants need another call per child folder.
    final String _sql = "select * from DownloadInfo where parentID =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, parentID);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
      final int _cursorIndexOfSuperID = CursorUtil.getColumnIndexOrThrow(_cursor, "superID");
      final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
      final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
      final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
      final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
      final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
      final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
      final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
      final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
      final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
      final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
      final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
      final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
      final int _cursorIndexOfShareKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shareKey");
      final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
      final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
      final int _cursorIndexOfTotalFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFiles");
      final int _cursorIndexOfDownloadedFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedFiles");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      // An empty folder gives an empty, non-null list.
      final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DownloadInfo _item;
        _item = new DownloadInfo();
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setParentID(_cursor.getInt(_cursorIndexOfParentID));
        _item.setSuperID(_cursor.getInt(_cursorIndexOfSuperID));
        final String _tmpLocalPath;
        if (_cursor.isNull(_cursorIndexOfLocalPath)) {
          _tmpLocalPath = null;
        } else {
          _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
        }
        _item.setLocalPath(_tmpLocalPath);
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
        final String _tmpFileName;
        if (_cursor.isNull(_cursorIndexOfFileName)) {
          _tmpFileName = null;
        } else {
          _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
        }
        _item.setFileName(_tmpFileName);
        final boolean _tmpIsDir;
        final int _tmp;
        // The isDir column holds 1 or 0 from the adapters; any nonzero value would still read as a
        // folder.
        _tmp = _cursor.getInt(_cursorIndexOfIsDir);
        _tmpIsDir = _tmp != 0;
        _item.setDir(_tmpIsDir);
        final String _tmpDownloadUrl;
        if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
          _tmpDownloadUrl = null;
        } else {
          _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
        }
        _item.setDownloadUrl(_tmpDownloadUrl);
        _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
        final String _tmpBarCode;
        if (_cursor.isNull(_cursorIndexOfBarCode)) {
          _tmpBarCode = null;
        } else {
          _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
        }
        _item.setBarCode(_tmpBarCode);
        _item.setMineType(_cursor.getInt(_cursorIndexOfMineType));
        final String _tmpHash;
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _tmpHash = null;
        } else {
          _tmpHash = _cursor.getString(_cursorIndexOfHash);
        }
        _item.setHash(_tmpHash);
        _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
        _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
        _item.setShare_user_id(_cursor.getInt(_cursorIndexOfShareUserId));
        _item.setIs_delete(_cursor.getInt(_cursorIndexOfIsDelete));
        _item.setError_code(_cursor.getInt(_cursorIndexOfErrorCode));
        _item.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
        _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
        _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
        final String _tmpShareKey;
        if (_cursor.isNull(_cursorIndexOfShareKey)) {
          _tmpShareKey = null;
        } else {
          _tmpShareKey = _cursor.getString(_cursorIndexOfShareKey);
        }
        _item.setShareKey(_tmpShareKey);
        _item.setFileId(_cursor.getInt(_cursorIndexOfFileId));
        final String _tmpSpeedStr;
        if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
          _tmpSpeedStr = null;
        } else {
          _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
        }
        _item.setSpeedStr(_tmpSpeedStr);
        _item.setTotalFiles(_cursor.getInt(_cursorIndexOfTotalFiles));
        _item.setDownloadedFiles(_cursor.getInt(_cursorIndexOfDownloadedFiles));
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        // Rows are appended in cursor order, which is unspecified for this query.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData list of the user's rows on the given device whose status is not 3. The
   * query does not run here; Room runs call() when the LiveData gains an active observer and again
   * after writes to the DownloadInfo table.
   */
  @Override
  public LiveData<List<DownloadInfo>> queryDownloading(final int userID, final String deviceName) {
    // (not isDir) is 0 for folder rows and 1 for files, so folders come first; within each group,
    // newer createTime comes first. For example, a folder created at 100 sorts before a file
    // created at 200.
    final String _sql = "select * from DownloadInfo where userId == ? and downloadStatus != 3 and deviceName == ? order by (not isDir ),createTime desc";
    // The bound query object is kept for the LiveData's life, because every re-run reuses the same
    // userID and deviceName bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    // A null deviceName binds NULL, which equals no row, so the LiveData then emits an empty list
    // on each run.
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    // The table name tells the invalidation tracker which writes trigger a re-query; false means
    // the callable is not wrapped in a transaction. Each emission is a freshly built list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadInfo"}, false, new Callable<List<DownloadInfo>>() {
      @Override
      public List<DownloadInfo> call() throws Exception {
        // A new cursor is opened on each re-run and closed in the finally below, while the bound
        // statement itself outlives the run.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfSuperID = CursorUtil.getColumnIndexOrThrow(_cursor, "superID");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
          final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
          final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfShareKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shareKey");
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
          final int _cursorIndexOfTotalFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFiles");
          final int _cursorIndexOfDownloadedFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedFiles");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          // An empty result emits an empty list rather than null.
          final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadInfo _item;
            _item = new DownloadInfo();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setParentID(_cursor.getInt(_cursorIndexOfParentID));
            _item.setSuperID(_cursor.getInt(_cursorIndexOfSuperID));
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            _item.setLocalPath(_tmpLocalPath);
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
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final boolean _tmpIsDir;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDir);
            _tmpIsDir = _tmp != 0;
            _item.setDir(_tmpIsDir);
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            _item.setDownloadUrl(_tmpDownloadUrl);
            _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
            final String _tmpBarCode;
            if (_cursor.isNull(_cursorIndexOfBarCode)) {
              _tmpBarCode = null;
            } else {
              _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
            }
            _item.setBarCode(_tmpBarCode);
            _item.setMineType(_cursor.getInt(_cursorIndexOfMineType));
            final String _tmpHash;
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _tmpHash = null;
            } else {
              _tmpHash = _cursor.getString(_cursorIndexOfHash);
            }
            _item.setHash(_tmpHash);
            _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
            _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
            _item.setShare_user_id(_cursor.getInt(_cursorIndexOfShareUserId));
            _item.setIs_delete(_cursor.getInt(_cursorIndexOfIsDelete));
            _item.setError_code(_cursor.getInt(_cursorIndexOfErrorCode));
            _item.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            // downloadStatus is read as stored; rows at 3 have already been excluded by the WHERE
            // clause.
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            final String _tmpShareKey;
            if (_cursor.isNull(_cursorIndexOfShareKey)) {
              _tmpShareKey = null;
            } else {
              _tmpShareKey = _cursor.getString(_cursorIndexOfShareKey);
            }
            _item.setShareKey(_tmpShareKey);
            _item.setFileId(_cursor.getInt(_cursorIndexOfFileId));
            final String _tmpSpeedStr;
            if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
              _tmpSpeedStr = null;
            } else {
              _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
            }
            _item.setSpeedStr(_tmpSpeedStr);
            _item.setTotalFiles(_cursor.getInt(_cursorIndexOfTotalFiles));
            _item.setDownloadedFiles(_cursor.getInt(_cursorIndexOfDownloadedFiles));
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            _item.setDeviceName(_tmpDeviceName);
            _result.add(_item);
          }
          // The list returned here is what the LiveData delivers to its observers.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query object is released only when this callable is garbage-collected, since
      // each re-run of call() needs its bindings to stay in place.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns a LiveData list of one folder level: rows of the user on the device with the given
   * parentID whose is_delete is 0, folders first and newest first within each group.
   */
  @Override
  public LiveData<List<DownloadInfo>> queryRoot(final int userID, final String deviceName,
      final int parentID) {
    // is_delete == 0 hides rows with any nonzero is_delete value; the status column is not
    // filtered, so rows at status 3 do appear here.
    final String _sql = "select * from DownloadInfo where userId == ? and  deviceName == ?  and is_delete == 0 and parentID ==? order by (not isDir ),createTime desc";
    // Three placeholders are bound in SQL order: userId, deviceName, then parentID.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userID);
    _argIndex = 2;
    // As in queryDownloading, a null deviceName matches no rows and the list stays empty.
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    _argIndex = 3;
    // parentID is bound last even though it is the third parameter after deviceName, matching the
    // placeholder order in the SQL.
    _statement.bindLong(_argIndex, parentID);
    // Re-queries after any write to the DownloadInfo table, including writes to rows outside this
    // folder, because tracking is by table, not by row.
    return __db.getInvalidationTracker().createLiveData(new String[]{"DownloadInfo"}, false, new Callable<List<DownloadInfo>>() {
      @Override
      public List<DownloadInfo> call() throws Exception {
        // Each emission opens its own cursor on the shared, already bound query.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfParentID = CursorUtil.getColumnIndexOrThrow(_cursor, "parentID");
          final int _cursorIndexOfSuperID = CursorUtil.getColumnIndexOrThrow(_cursor, "superID");
          final int _cursorIndexOfLocalPath = CursorUtil.getColumnIndexOrThrow(_cursor, "localPath");
          final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          final int _cursorIndexOfCurrentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "currentSize");
          final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfIsDir = CursorUtil.getColumnIndexOrThrow(_cursor, "isDir");
          final int _cursorIndexOfDownloadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadUrl");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "barCode");
          final int _cursorIndexOfMineType = CursorUtil.getColumnIndexOrThrow(_cursor, "mineType");
          final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
          final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
          final int _cursorIndexOfFinishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "finishTime");
          final int _cursorIndexOfShareUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "share_user_id");
          final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "is_delete");
          final int _cursorIndexOfErrorCode = CursorUtil.getColumnIndexOrThrow(_cursor, "error_code");
          final int _cursorIndexOfIsPublic = CursorUtil.getColumnIndexOrThrow(_cursor, "isPublic");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfDownloadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadStatus");
          final int _cursorIndexOfShareKey = CursorUtil.getColumnIndexOrThrow(_cursor, "shareKey");
          final int _cursorIndexOfFileId = CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          final int _cursorIndexOfSpeedStr = CursorUtil.getColumnIndexOrThrow(_cursor, "speedStr");
          final int _cursorIndexOfTotalFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "totalFiles");
          final int _cursorIndexOfDownloadedFiles = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedFiles");
          final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
          // The list is sized from the cursor count, and a folder with no visible children yields
          // an empty list.
          final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DownloadInfo _item;
            _item = new DownloadInfo();
            _item.setId(_cursor.getInt(_cursorIndexOfId));
            _item.setParentID(_cursor.getInt(_cursorIndexOfParentID));
            _item.setSuperID(_cursor.getInt(_cursorIndexOfSuperID));
            final String _tmpLocalPath;
            if (_cursor.isNull(_cursorIndexOfLocalPath)) {
              _tmpLocalPath = null;
            } else {
              _tmpLocalPath = _cursor.getString(_cursorIndexOfLocalPath);
            }
            _item.setLocalPath(_tmpLocalPath);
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
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            _item.setFileName(_tmpFileName);
            final boolean _tmpIsDir;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsDir);
            _tmpIsDir = _tmp != 0;
            _item.setDir(_tmpIsDir);
            final String _tmpDownloadUrl;
            if (_cursor.isNull(_cursorIndexOfDownloadUrl)) {
              _tmpDownloadUrl = null;
            } else {
              _tmpDownloadUrl = _cursor.getString(_cursorIndexOfDownloadUrl);
            }
            _item.setDownloadUrl(_tmpDownloadUrl);
            _item.setUserId(_cursor.getInt(_cursorIndexOfUserId));
            final String _tmpBarCode;
            if (_cursor.isNull(_cursorIndexOfBarCode)) {
              _tmpBarCode = null;
            } else {
              _tmpBarCode = _cursor.getString(_cursorIndexOfBarCode);
            }
            _item.setBarCode(_tmpBarCode);
            _item.setMineType(_cursor.getInt(_cursorIndexOfMineType));
            final String _tmpHash;
            if (_cursor.isNull(_cursorIndexOfHash)) {
              _tmpHash = null;
            } else {
              _tmpHash = _cursor.getString(_cursorIndexOfHash);
            }
            _item.setHash(_tmpHash);
            _item.setCreateTime(_cursor.getLong(_cursorIndexOfCreateTime));
            _item.setFinishTime(_cursor.getLong(_cursorIndexOfFinishTime));
            _item.setShare_user_id(_cursor.getInt(_cursorIndexOfShareUserId));
            // is_delete is copied as read, which in this query is 0 for every row returned.
            _item.setIs_delete(_cursor.getInt(_cursorIndexOfIsDelete));
            _item.setError_code(_cursor.getInt(_cursorIndexOfErrorCode));
            _item.setIsPublic(_cursor.getInt(_cursorIndexOfIsPublic));
            _item.setProgress(_cursor.getInt(_cursorIndexOfProgress));
            _item.setDownloadStatus(_cursor.getInt(_cursorIndexOfDownloadStatus));
            final String _tmpShareKey;
            if (_cursor.isNull(_cursorIndexOfShareKey)) {
              _tmpShareKey = null;
            } else {
              _tmpShareKey = _cursor.getString(_cursorIndexOfShareKey);
            }
            _item.setShareKey(_tmpShareKey);
            _item.setFileId(_cursor.getInt(_cursorIndexOfFileId));
            final String _tmpSpeedStr;
            if (_cursor.isNull(_cursorIndexOfSpeedStr)) {
              _tmpSpeedStr = null;
            } else {
              _tmpSpeedStr = _cursor.getString(_cursorIndexOfSpeedStr);
            }
            _item.setSpeedStr(_tmpSpeedStr);
            _item.setTotalFiles(_cursor.getInt(_cursorIndexOfTotalFiles));
            _item.setDownloadedFiles(_cursor.getInt(_cursorIndexOfDownloadedFiles));
            final String _tmpDeviceName;
            if (_cursor.isNull(_cursorIndexOfDeviceName)) {
              _tmpDeviceName = null;
            } else {
              _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
            }
            _item.setDeviceName(_tmpDeviceName);
            // Rows keep the folders-first, newest-first order set by the ORDER BY.
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Released on garbage collection of the callable, not after each run, for the same reason
        // as in queryDownloading.
        _statement.release();
      }
    });
  }

  /**
   * Returns an empty list because every column here maps to a primitive, String or Long, so no
   * type converter is needed to read or write DownloadInfo.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
