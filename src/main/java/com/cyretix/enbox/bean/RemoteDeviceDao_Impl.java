/*
 * Provides Room-style data access to the RemoteDeviceBean table through three operations: a batch
 * insert wrapped in an RxJava Completable, a delete of every row, and a read of every row into a
 * list. The insert adapter binds fourteen bean fields to positional parameters, and queryAll reads
 * the same columns back by name, so column names must agree between the two. deleteAll reuses one
 * shared prepared statement, which it acquires and then releases once the transaction has ended.
 * insertAll does no work until the Completable is subscribed, while deleteAll and queryAll run
 * synchronously on the calling thread.
 */
package com.cyretix.enbox.bean;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class RemoteDeviceDao_Impl implements RemoteDeviceDao {
  // The database that every statement here runs against and whose transactions wrap both write
  // paths.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and its binding logic, and serves every insertAll call.
  private final EntityInsertionAdapter<RemoteDeviceBean> __insertionAdapterOfRemoteDeviceBean;

  // Shared prepared DELETE statement. Each acquire must be matched by a release so that later
  // calls can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public RemoteDeviceDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRemoteDeviceBean = new EntityInsertionAdapter<RemoteDeviceBean>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so SQLite assigns the key. Any other id is
        // inserted as given. OR REPLACE makes a constraint conflict replace the existing row.
        return "INSERT OR REPLACE INTO `RemoteDeviceBean` (`id`,`random_code`,`sn`,`storage_name`,`product_code`,`firmver`,`status`,`pc_ver`,`mac_ver`,`android_ver`,`iphone_ver`,`version`,`lan_ip`,`code`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RemoteDeviceBean value) {
        // The id is bound as a long, and the query's nullif turns 0 into NULL. A fresh bean with
        // id 0 therefore gets a generated key, while a bean with id 5 is written with key 5 and
        // replaces any row it conflicts with.
        stmt.bindLong(1, value.id);
        // Each nullable String column is bound as NULL when its field is null, because
        // SupportSQLiteStatement.bindString does not accept a null value.
        if (value.random_code == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.random_code);
        }
        if (value.sn == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.sn);
        }
        if (value.storage_name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.storage_name);
        }
        if (value.product_code == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.product_code);
        }
        if (value.firmver == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.firmver);
        }
        // status is a primitive int, so it is bound directly with no null branch.
        stmt.bindLong(7, value.status);
        if (value.pc_ver == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.pc_ver);
        }
        if (value.mac_ver == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.mac_ver);
        }
        if (value.android_ver == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.android_ver);
        }
        if (value.iphone_ver == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.iphone_ver);
        }
        if (value.version == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.version);
        }
        if (value.lan_ip == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.lan_ip);
        }
        // code is read through its getter rather than a field, and queryAll writes it back through
        // setCode.
        stmt.bindLong(14, value.getCode());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite table names are case-insensitive, so this lower-case name matches the
        // `RemoteDeviceBean` table used by the insert.
        final String _query = "delete from remotedevicebean";
        return _query;
      }
    };
  }

  @Override
  public Completable insertAll(final RemoteDeviceBean... beans) {
    // Because of fromCallable, the insert runs only on subscription, on whatever scheduler the
    // subscriber chooses. Each new subscription repeats the insert, and any exception reaches the
    // subscriber's onError.
    return Completable.fromCallable(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        // One transaction covers the whole batch. If any insert throws, setTransactionSuccessful
        // is skipped and endTransaction rolls back every row inserted so far.
        __db.beginTransaction();
        try {
          // An empty varargs array inserts nothing, and the empty transaction still commits.
          __insertionAdapterOfRemoteDeviceBean.insert(beans);
          __db.setTransactionSuccessful();
          return null;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteAll() {
    // Room's check that this blocking call is not made while a suspending transaction is open on
    // the thread.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row in the table and discards the returned row count.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in finally after endTransaction, so the shared statement is returned even
      // when the delete throws.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public List<RemoteDeviceBean> queryAll() {
    final String _sql = "select * from remotedevicebean";
    // The query has no placeholders, so it is acquired with zero bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal is used.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved once, before the loop. getColumnIndexOrThrow fails immediately
      // if the table lacks any expected column.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRandomCode = CursorUtil.getColumnIndexOrThrow(_cursor, "random_code");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfStorageName = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_name");
      final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_code");
      final int _cursorIndexOfFirmver = CursorUtil.getColumnIndexOrThrow(_cursor, "firmver");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfPcVer = CursorUtil.getColumnIndexOrThrow(_cursor, "pc_ver");
      final int _cursorIndexOfMacVer = CursorUtil.getColumnIndexOrThrow(_cursor, "mac_ver");
      final int _cursorIndexOfAndroidVer = CursorUtil.getColumnIndexOrThrow(_cursor, "android_ver");
      final int _cursorIndexOfIphoneVer = CursorUtil.getColumnIndexOrThrow(_cursor, "iphone_ver");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final int _cursorIndexOfLanIp = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_ip");
      final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
      // The list is presized to the row count. An empty table yields an empty list, never null.
      final List<RemoteDeviceBean> _result = new ArrayList<RemoteDeviceBean>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RemoteDeviceBean _item;
        _item = new RemoteDeviceBean();
        // getInt reads a NULL stored in id or status as 0, so those fields never come back null.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfRandomCode)) {
          _item.random_code = null;
        } else {
          _item.random_code = _cursor.getString(_cursorIndexOfRandomCode);
        }
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _item.sn = null;
        } else {
          _item.sn = _cursor.getString(_cursorIndexOfSn);
        }
        if (_cursor.isNull(_cursorIndexOfStorageName)) {
          _item.storage_name = null;
        } else {
          _item.storage_name = _cursor.getString(_cursorIndexOfStorageName);
        }
        if (_cursor.isNull(_cursorIndexOfProductCode)) {
          _item.product_code = null;
        } else {
          _item.product_code = _cursor.getString(_cursorIndexOfProductCode);
        }
        if (_cursor.isNull(_cursorIndexOfFirmver)) {
          _item.firmver = null;
        } else {
          _item.firmver = _cursor.getString(_cursorIndexOfFirmver);
        }
        _item.status = _cursor.getInt(_cursorIndexOfStatus);
        if (_cursor.isNull(_cursorIndexOfPcVer)) {
          _item.pc_ver = null;
        } else {
          _item.pc_ver = _cursor.getString(_cursorIndexOfPcVer);
        }
        if (_cursor.isNull(_cursorIndexOfMacVer)) {
          _item.mac_ver = null;
        } else {
          _item.mac_ver = _cursor.getString(_cursorIndexOfMacVer);
        }
        if (_cursor.isNull(_cursorIndexOfAndroidVer)) {
          _item.android_ver = null;
        } else {
          _item.android_ver = _cursor.getString(_cursorIndexOfAndroidVer);
        }
        if (_cursor.isNull(_cursorIndexOfIphoneVer)) {
          _item.iphone_ver = null;
        } else {
          _item.iphone_ver = _cursor.getString(_cursorIndexOfIphoneVer);
        }
        if (_cursor.isNull(_cursorIndexOfVersion)) {
          _item.version = null;
        } else {
          _item.version = _cursor.getString(_cursorIndexOfVersion);
        }
        if (_cursor.isNull(_cursorIndexOfLanIp)) {
          _item.lan_ip = null;
        } else {
          _item.lan_ip = _cursor.getString(_cursorIndexOfLanIp);
        }
        // The setter mirrors the getCode call used when binding.
        _item.setCode(_cursor.getInt(_cursorIndexOfCode));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query are closed and released even if mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because every column maps directly to a String or an int, so no type converter is
  // needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
