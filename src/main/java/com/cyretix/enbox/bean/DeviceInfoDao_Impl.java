/*
 * Implements DeviceInfoDao on a RoomDatabase: the constructor prepares an insertion adapter and a
 * shared delete statement, and the DAO methods run these or a select query. insert and deleteAll
 * each run in their own transaction that commits only if the statement completes, so a failure
 * leaves the table unchanged. queryAll returns an RxJava Observable that runs the select on
 * subscription and again whenever Room reports the deviceinfo table changed, mapping each cursor
 * row back into a DeviceInfo by column name. The insert SQL's column order and bind indices 1 to
 * 29 must stay in step with each other and with the entity's fields.
 */
package com.cyretix.enbox.bean;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DeviceInfoDao_Impl implements DeviceInfoDao {
  /**
   * Database every statement runs on; it also supplies the transactions and the table-change
   * tracking that queryAll's Observable relies on.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and the binding of one DeviceInfo into it; insert delegates to this
   * adapter.
   */
  private final EntityInsertionAdapter<DeviceInfo> __insertionAdapterOfDeviceInfo;

  /**
   * Reusable delete statement; acquire hands out the compiled statement and release must give it
   * back after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public DeviceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter takes its SQL from createQuery and fills the placeholders through bind for each
    // entity inserted.
    this.__insertionAdapterOfDeviceInfo = new EntityInsertionAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite generates the key: a fresh DeviceInfo
        // with id 0 gets the next rowid, while id 7 is stored as 7. OR ABORT makes a conflict,
        // such as a second row with id 7, fail the statement with an exception, which then rolls
        // back insert's transaction.
        return "INSERT OR ABORT INTO `DeviceInfo` (`id`,`code`,`sn_id`,`sn`,`pin`,`ip`,`lan_ip`,`wan_ip`,`client_ip`,`port`,`proxy`,`wan_proxy`,`pub_proxy`,`lan_proxy`,`firmware`,`cloud_name`,`bar_code`,`is_online`,`is_bind_admin`,`is_admin`,`admin_name`,`product_model`,`product_name`,`product_code`,`storage_status`,`max_storage`,`current_use_storage`,`https_proxy`,`useHttps`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        // Placeholder numbers follow the column list above; id is read from the field because the
        // entity has no id getter, and int values widen to long for bindLong.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.getCode());
        stmt.bindLong(3, value.getSn_id());
        // Each nullable String column binds SQL NULL for a null field, so queryAll's isNull check
        // reads it back as null rather than as text.
        if (value.getSn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSn());
        }
        if (value.getPin() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getPin());
        }
        if (value.getIp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIp());
        }
        if (value.getLan_ip() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLan_ip());
        }
        if (value.getWan_ip() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getWan_ip());
        }
        if (value.getClient_ip() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getClient_ip());
        }
        // Primitive columns cannot hold a Java null, so they bind directly with no check.
        stmt.bindLong(10, value.getPort());
        if (value.getProxy() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getProxy());
        }
        if (value.getWan_proxy() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getWan_proxy());
        }
        if (value.getPub_proxy() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getPub_proxy());
        }
        if (value.getLan_proxy() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLan_proxy());
        }
        if (value.getFirmware() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getFirmware());
        }
        if (value.getCloud_name() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getCloud_name());
        }
        if (value.getBar_code() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getBar_code());
        }
        stmt.bindLong(18, value.getIs_online());
        stmt.bindLong(19, value.getIs_bind_admin());
        stmt.bindLong(20, value.getIs_admin());
        if (value.getAdmin_name() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getAdmin_name());
        }
        if (value.getProduct_model() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getProduct_model());
        }
        if (value.getProduct_name() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getProduct_name());
        }
        if (value.getProduct_code() == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindString(24, value.getProduct_code());
        }
        stmt.bindLong(25, value.getStorage_status());
        // Storage figures are longs and bind with no narrowing.
        stmt.bindLong(26, value.getMax_storage());
        stmt.bindLong(27, value.getCurrent_use_storage());
        if (value.getHttps_proxy() == null) {
          stmt.bindNull(28);
        } else {
          stmt.bindString(28, value.getHttps_proxy());
        }
        final int _tmp;
        // SQLite has no boolean type, so useHttps is stored as 1 for true and 0 for false;
        // queryAll turns any nonzero value back into true.
        _tmp = value.isUseHttps() ? 1 : 0;
        stmt.bindLong(29, _tmp);
      }
    };
    // Delete statement shared across deleteAll calls instead of being compiled again each time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from deviceinfo";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DeviceInfo bean) {
    // Room check that rejects the call while a suspending transaction is in progress; the blocking
    // work below must not run inside one.
    __db.assertNotSuspendingTransaction();
    // Opens a transaction so the insert commits as one unit.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceInfo.insert(bean);
      // Marks success only after the insert returns; if it throws, this is skipped and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Runs even on failure, committing if success was marked and rolling back otherwise, so no
      // transaction is left open.
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction opens; the finally block releases it so it returns to the
    // pool even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Removes every row; the affected-row count is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after endTransaction so the statement goes back only once it is no longer in use.
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public Observable<List<DeviceInfo>> queryAll() {
    final String _sql = "select * from deviceinfo";
    // Pooled query object with zero bind arguments; it stays alive for the Observable's whole life
    // and is handed back in finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // RxRoom runs the Callable on subscription and again each time Room marks the deviceinfo table
    // as changed, so insert and deleteAll push a fresh full list to subscribers; false means the
    // query is not wrapped in a transaction.
    return RxRoom.createObservable(__db, false, new String[]{"deviceinfo"}, new Callable<List<DeviceInfo>>() {
      @Override
      public List<DeviceInfo> call() throws Exception {
        // Runs the select with no cursor copying and no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column indices are looked up once per run by name rather than by position, so the
          // table's column order does not matter; a missing column throws instead of reading the
          // wrong data.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfSnId = CursorUtil.getColumnIndexOrThrow(_cursor, "sn_id");
          final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
          final int _cursorIndexOfPin = CursorUtil.getColumnIndexOrThrow(_cursor, "pin");
          final int _cursorIndexOfIp = CursorUtil.getColumnIndexOrThrow(_cursor, "ip");
          final int _cursorIndexOfLanIp = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_ip");
          final int _cursorIndexOfWanIp = CursorUtil.getColumnIndexOrThrow(_cursor, "wan_ip");
          final int _cursorIndexOfClientIp = CursorUtil.getColumnIndexOrThrow(_cursor, "client_ip");
          final int _cursorIndexOfPort = CursorUtil.getColumnIndexOrThrow(_cursor, "port");
          final int _cursorIndexOfProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "proxy");
          final int _cursorIndexOfWanProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "wan_proxy");
          final int _cursorIndexOfPubProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "pub_proxy");
          final int _cursorIndexOfLanProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "lan_proxy");
          final int _cursorIndexOfFirmware = CursorUtil.getColumnIndexOrThrow(_cursor, "firmware");
          final int _cursorIndexOfCloudName = CursorUtil.getColumnIndexOrThrow(_cursor, "cloud_name");
          final int _cursorIndexOfBarCode = CursorUtil.getColumnIndexOrThrow(_cursor, "bar_code");
          final int _cursorIndexOfIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "is_online");
          final int _cursorIndexOfIsBindAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bind_admin");
          final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
          final int _cursorIndexOfAdminName = CursorUtil.getColumnIndexOrThrow(_cursor, "admin_name");
          final int _cursorIndexOfProductModel = CursorUtil.getColumnIndexOrThrow(_cursor, "product_model");
          final int _cursorIndexOfProductName = CursorUtil.getColumnIndexOrThrow(_cursor, "product_name");
          final int _cursorIndexOfProductCode = CursorUtil.getColumnIndexOrThrow(_cursor, "product_code");
          final int _cursorIndexOfStorageStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_status");
          final int _cursorIndexOfMaxStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "max_storage");
          final int _cursorIndexOfCurrentUseStorage = CursorUtil.getColumnIndexOrThrow(_cursor, "current_use_storage");
          final int _cursorIndexOfHttpsProxy = CursorUtil.getColumnIndexOrThrow(_cursor, "https_proxy");
          final int _cursorIndexOfUseHttps = CursorUtil.getColumnIndexOrThrow(_cursor, "useHttps");
          // Presized to the row count; an empty table yields an empty list, never null.
          final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final DeviceInfo _item;
            // Fields are set directly since DeviceInfo has no setters and shares this package.
            _item = new DeviceInfo();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.code = _cursor.getInt(_cursorIndexOfCode);
            _item.sn_id = _cursor.getInt(_cursorIndexOfSnId);
            // A SQL NULL becomes a null String; any other value is read as text.
            if (_cursor.isNull(_cursorIndexOfSn)) {
              _item.sn = null;
            } else {
              _item.sn = _cursor.getString(_cursorIndexOfSn);
            }
            if (_cursor.isNull(_cursorIndexOfPin)) {
              _item.pin = null;
            } else {
              _item.pin = _cursor.getString(_cursorIndexOfPin);
            }
            if (_cursor.isNull(_cursorIndexOfIp)) {
              _item.ip = null;
            } else {
              _item.ip = _cursor.getString(_cursorIndexOfIp);
            }
            if (_cursor.isNull(_cursorIndexOfLanIp)) {
              _item.lan_ip = null;
            } else {
              _item.lan_ip = _cursor.getString(_cursorIndexOfLanIp);
            }
            if (_cursor.isNull(_cursorIndexOfWanIp)) {
              _item.wan_ip = null;
            } else {
              _item.wan_ip = _cursor.getString(_cursorIndexOfWanIp);
            }
            if (_cursor.isNull(_cursorIndexOfClientIp)) {
              _item.client_ip = null;
            } else {
              _item.client_ip = _cursor.getString(_cursorIndexOfClientIp);
            }
            _item.port = _cursor.getInt(_cursorIndexOfPort);
            if (_cursor.isNull(_cursorIndexOfProxy)) {
              _item.proxy = null;
            } else {
              _item.proxy = _cursor.getString(_cursorIndexOfProxy);
            }
            if (_cursor.isNull(_cursorIndexOfWanProxy)) {
              _item.wan_proxy = null;
            } else {
              _item.wan_proxy = _cursor.getString(_cursorIndexOfWanProxy);
            }
            if (_cursor.isNull(_cursorIndexOfPubProxy)) {
              _item.pub_proxy = null;
            } else {
              _item.pub_proxy = _cursor.getString(_cursorIndexOfPubProxy);
            }
            if (_cursor.isNull(_cursorIndexOfLanProxy)) {
              _item.lan_proxy = null;
            } else {
              _item.lan_proxy = _cursor.getString(_cursorIndexOfLanProxy);
            }
            if (_cursor.isNull(_cursorIndexOfFirmware)) {
              _item.firmware = null;
            } else {
              _item.firmware = _cursor.getString(_cursorIndexOfFirmware);
            }
            if (_cursor.isNull(_cursorIndexOfCloudName)) {
              _item.cloud_name = null;
            } else {
              _item.cloud_name = _cursor.getString(_cursorIndexOfCloudName);
            }
            if (_cursor.isNull(_cursorIndexOfBarCode)) {
              _item.bar_code = null;
            } else {
              _item.bar_code = _cursor.getString(_cursorIndexOfBarCode);
            }
            _item.is_online = _cursor.getInt(_cursorIndexOfIsOnline);
            _item.is_bind_admin = _cursor.getInt(_cursorIndexOfIsBindAdmin);
            _item.is_admin = _cursor.getInt(_cursorIndexOfIsAdmin);
            if (_cursor.isNull(_cursorIndexOfAdminName)) {
              _item.admin_name = null;
            } else {
              _item.admin_name = _cursor.getString(_cursorIndexOfAdminName);
            }
            if (_cursor.isNull(_cursorIndexOfProductModel)) {
              _item.product_model = null;
            } else {
              _item.product_model = _cursor.getString(_cursorIndexOfProductModel);
            }
            if (_cursor.isNull(_cursorIndexOfProductName)) {
              _item.product_name = null;
            } else {
              _item.product_name = _cursor.getString(_cursorIndexOfProductName);
            }
            if (_cursor.isNull(_cursorIndexOfProductCode)) {
              _item.product_code = null;
            } else {
              _item.product_code = _cursor.getString(_cursorIndexOfProductCode);
            }
            _item.storage_status = _cursor.getInt(_cursorIndexOfStorageStatus);
            _item.max_storage = _cursor.getLong(_cursorIndexOfMaxStorage);
            _item.current_use_storage = _cursor.getLong(_cursorIndexOfCurrentUseStorage);
            if (_cursor.isNull(_cursorIndexOfHttpsProxy)) {
              _item.https_proxy = null;
            } else {
              _item.https_proxy = _cursor.getString(_cursorIndexOfHttpsProxy);
            }
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfUseHttps);
            // Any nonzero value counts as true, for example 1 gives true and 0 gives false.
            _item.useHttps = _tmp != 0;
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closes the cursor whether mapping succeeds or throws, so each re-run on a table change
          // does not leak a cursor.
          _cursor.close();
        }
      }

      // Returns the pooled query to Room's pool once this Callable is garbage-collected, which can
      // happen only after the Observable holding it is no longer referenced.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Reports no type converters, since every DeviceInfo field is a primitive, a boolean or a String
   * that SQLite stores directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
