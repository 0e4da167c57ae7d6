/*
 * Stores and reads LoginBean rows in the loginbean table of a Room database. The constructor
 * builds one insertion adapter and two reusable statements tied to the same database. insert,
 * updateUserName and deleteAll each run their statement inside their own transaction. getLoginInfo
 * and getLoginBean return LiveData whose select runs again whenever the invalidation tracker
 * reports a change to loginbean. Each read maps every column back into a new LoginBean, turning
 * 0/1 integers into booleans and SQL NULL into null strings.
 */
package com.cyretix.enbox.bean;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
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
public final class LoginDao_Impl implements LoginDao {
  // Every write starts and ends its transaction on this database, and both LiveData queries
  // register with its invalidation tracker.
  private final RoomDatabase __db;

  // Built once in the constructor; its bind method fills the INSERT for each bean passed to
  // insert.
  private final EntityInsertionAdapter<LoginBean> __insertionAdapterOfLoginBean;

  // The statement is acquired before each update and released afterwards, so it can be reused on
  // later calls.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserName;

  // Acquired and released the same way as the update statement, once per deleteAll call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public LoginDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLoginBean = new EntityInsertionAdapter<LoginBean>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a row whose key already exists fail with a constraint error rather than
        // replace the stored row. nullif(?, 0) turns an _id of 0 into NULL, so a bean whose key
        // was never set leaves the key to the database. For example, _id 0 is written as NULL,
        // while _id 7 is written as 7.
        return "INSERT OR ABORT INTO `LoginBean` (`_id`,`code`,`id`,`is_admin`,`name`,`username`,`position`,`portrait`,`storage_name`,`random_code`,`department_name`,`access_from_outside`,`used_space`,`cookie`,`offsite`,`occupied`,`mobile`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LoginBean value) {
        // Parameter indexes start at 1 and follow the column list of the INSERT, so adding or
        // reordering a column means renumbering every bind below.
        stmt.bindLong(1, value._id);
        stmt.bindLong(2, value.getCode());
        // Each nullable string is checked first, so a null field is written as SQL NULL instead of
        // being passed to bindString.
        if (value.getId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getId());
        }
        // Booleans are stored as 1 or 0; the query methods read them back with != 0.
        stmt.bindLong(4, value.isIs_admin() ? 1L : 0L);
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getUsername() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUsername());
        }
        if (value.getPosition() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPosition());
        }
        if (value.getPortrait() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPortrait());
        }
        if (value.getStorage_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getStorage_name());
        }
        if (value.getRandom_code() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getRandom_code());
        }
        if (value.getDepartment_name() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getDepartment_name());
        }
        if (value.getAccess_from_outside() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getAccess_from_outside());
        }
        if (value.getUsed_space() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getUsed_space());
        }
        if (value.getCookie() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getCookie());
        }
        // offsite and occupied use the same 1/0 encoding as is_admin.
        stmt.bindLong(15, value.isOffsite() ? 1L : 0L);
        stmt.bindLong(16, value.isOccupied() ? 1L : 0L);
        if (value.getMobile() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getMobile());
        }
      }
    };
    this.__preparedStmtOfUpdateUserName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The row is matched on the id column, not on _id. If no row matches, nothing changes and
        // no error is raised.
        final String _query = "update loginbean set name=? where id == ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so every row in the table is removed.
        final String _query = "delete from loginbean";
        return _query;
      }
    };
  }

  @Override
  public void insert(final LoginBean... beans) {
    // Stops this blocking write from running inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All beans go in one transaction. If any row fails, for example on a duplicate _id under OR
      // ABORT, the exception skips setTransactionSuccessful and the whole batch is rolled back. An
      // empty array commits nothing.
      __insertionAdapterOfLoginBean.insert(beans);
      __db.setTransactionSuccessful();
    } finally {
      // Commits only if setTransactionSuccessful was reached; otherwise it rolls back.
      __db.endTransaction();
    }
  }

  // A null userName is bound as SQL NULL and clears the name. userID is bound as a long and
  // compared with the id column.
  @Override
  public void updateUserName(final String userName, final int userID) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared compiled statement. The release in the finally block returns it even when
    // the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserName.acquire();
    int _argIndex = 1;
    if (userName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userID);
    __db.beginTransaction();
    try {
      // The count of changed rows that this returns is discarded, so callers cannot tell whether
      // any row matched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Runs after endTransaction, so the statement is handed back only once the transaction is
      // closed.
      __preparedStmtOfUpdateUserName.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // Runs the table-wide delete inside the transaction, so a failure leaves the table as it
      // was.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Nothing is read at call time. The LiveData runs call() once it is observed, and again each
  // time the loginbean table is invalidated.
  @Override
  public LiveData<List<LoginBean>> getLoginInfo() {
    final String _sql = "select * from loginbean";
    // The query has no placeholders, so it is acquired with zero arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The table name array sets which table's changes trigger a new query. false means the query
    // is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"loginbean"}, false, new Callable<List<LoginBean>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LoginBean> call() throws Exception {
        // Runs the select on the database and returns a cursor that the finally block always
        // closes.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are located by name once per run rather than by position, so the mapping does
          // not depend on the column order of select *. A missing column throws.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          // id is a separate column from the _id key, and it is the column that updateUserName
          // matches on.
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
          final int _cursorIndexOfStorageName = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_name");
          final int _cursorIndexOfRandomCode = CursorUtil.getColumnIndexOrThrow(_cursor, "random_code");
          final int _cursorIndexOfDepartmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "department_name");
          final int _cursorIndexOfAccessFromOutside = CursorUtil.getColumnIndexOrThrow(_cursor, "access_from_outside");
          final int _cursorIndexOfUsedSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "used_space");
          final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
          final int _cursorIndexOfOffsite = CursorUtil.getColumnIndexOrThrow(_cursor, "offsite");
          final int _cursorIndexOfOccupied = CursorUtil.getColumnIndexOrThrow(_cursor, "occupied");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          // The list is sized to the row count. An empty table yields an empty list, never null.
          final List<LoginBean> _result = new ArrayList<LoginBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LoginBean loginBean = new LoginBean();
            final int _tmp;
            // _id and code are read as plain ints with no NULL check, unlike the string columns
            // below.
            _tmp = _cursor.getInt(_cursorIndexOfId);
            loginBean._id = _tmp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCode);
            loginBean.setCode(_tmp_1);
            final String _tmp_2;
            // The NULL check keeps a stored NULL as a Java null in the bean.
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfId_1);
            }
            loginBean.setId(_tmp_2);
            final boolean _tmp_3;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAdmin);
            // Any nonzero value maps to true, so a stored 2 would also read as admin.
            _tmp_3 = _tmp_4 != 0;
            loginBean.setIs_admin(_tmp_3);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfName);
            }
            loginBean.setName(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUsername);
            }
            loginBean.setUsername(_tmp_6);
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfPosition);
            }
            loginBean.setPosition(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPortrait)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfPortrait);
            }
            loginBean.setPortrait(_tmp_8);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfStorageName)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfStorageName);
            }
            loginBean.setStorage_name(_tmp_9);
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfRandomCode)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfRandomCode);
            }
            loginBean.setRandom_code(_tmp_10);
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfDepartmentName)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfDepartmentName);
            }
            loginBean.setDepartment_name(_tmp_11);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAccessFromOutside)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfAccessFromOutside);
            }
            loginBean.setAccess_from_outside(_tmp_12);
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfUsedSpace)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfUsedSpace);
            }
            loginBean.setUsed_space(_tmp_13);
            final String _tmp_14;
            if (_cursor.isNull(_cursorIndexOfCookie)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getString(_cursorIndexOfCookie);
            }
            loginBean.setCookie(_tmp_14);
            final boolean _tmp_15;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfOffsite);
            _tmp_15 = _tmp_16 != 0;
            loginBean.setOffsite(_tmp_15);
            final boolean _tmp_17;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfOccupied);
            _tmp_17 = _tmp_18 != 0;
            loginBean.setOccupied(_tmp_17);
            final String _tmp_19;
            if (_cursor.isNull(_cursorIndexOfMobile)) {
              _tmp_19 = null;
            } else {
              _tmp_19 = _cursor.getString(_cursorIndexOfMobile);
            }
            loginBean.setMobile(_tmp_19);
            // Rows are added in the order the cursor returns them; the select has no ORDER BY.
            _result.add(loginBean);
          }
          return _result;
        } finally {
          // Closes the cursor on every path, including when a column lookup or mapping step
          // throws.
          _cursor.close();
        }
      }
    });
  }

  // Runs the same select with the same column mapping as getLoginInfo. Each call creates its own
  // LiveData and its own pooled query.
  @Override
  public LiveData<List<LoginBean>> getLoginBean() {
    final String _sql = "select * from loginbean";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"loginbean"}, false, new Callable<List<LoginBean>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<LoginBean> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfIsAdmin = CursorUtil.getColumnIndexOrThrow(_cursor, "is_admin");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final int _cursorIndexOfPortrait = CursorUtil.getColumnIndexOrThrow(_cursor, "portrait");
          final int _cursorIndexOfStorageName = CursorUtil.getColumnIndexOrThrow(_cursor, "storage_name");
          final int _cursorIndexOfRandomCode = CursorUtil.getColumnIndexOrThrow(_cursor, "random_code");
          final int _cursorIndexOfDepartmentName = CursorUtil.getColumnIndexOrThrow(_cursor, "department_name");
          final int _cursorIndexOfAccessFromOutside = CursorUtil.getColumnIndexOrThrow(_cursor, "access_from_outside");
          final int _cursorIndexOfUsedSpace = CursorUtil.getColumnIndexOrThrow(_cursor, "used_space");
          final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
          final int _cursorIndexOfOffsite = CursorUtil.getColumnIndexOrThrow(_cursor, "offsite");
          final int _cursorIndexOfOccupied = CursorUtil.getColumnIndexOrThrow(_cursor, "occupied");
          final int _cursorIndexOfMobile = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile");
          // Pre-sizing to the cursor count avoids regrowing the list as rows are added.
          final List<LoginBean> _result = new ArrayList<LoginBean>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final LoginBean loginBean = new LoginBean();
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfId);
            loginBean._id = _tmp;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfCode);
            loginBean.setCode(_tmp_1);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfId_1)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfId_1);
            }
            loginBean.setId(_tmp_2);
            final boolean _tmp_3;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsAdmin);
            // Uses the same nonzero-means-true rule as the other boolean columns.
            _tmp_3 = _tmp_4 != 0;
            loginBean.setIs_admin(_tmp_3);
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfName);
            }
            loginBean.setName(_tmp_5);
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUsername)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUsername);
            }
            loginBean.setUsername(_tmp_6);
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfPosition);
            }
            loginBean.setPosition(_tmp_7);
            final String _tmp_8;
            if (_cursor.isNull(_cursorIndexOfPortrait)) {
              _tmp_8 = null;
            } else {
              _tmp_8 = _cursor.getString(_cursorIndexOfPortrait);
            }
            loginBean.setPortrait(_tmp_8);
            final String _tmp_9;
            if (_cursor.isNull(_cursorIndexOfStorageName)) {
              _tmp_9 = null;
            } else {
              _tmp_9 = _cursor.getString(_cursorIndexOfStorageName);
            }
            loginBean.setStorage_name(_tmp_9);
            final String _tmp_10;
            if (_cursor.isNull(_cursorIndexOfRandomCode)) {
              _tmp_10 = null;
            } else {
              _tmp_10 = _cursor.getString(_cursorIndexOfRandomCode);
            }
            loginBean.setRandom_code(_tmp_10);
            final String _tmp_11;
            if (_cursor.isNull(_cursorIndexOfDepartmentName)) {
              _tmp_11 = null;
            } else {
              _tmp_11 = _cursor.getString(_cursorIndexOfDepartmentName);
            }
            loginBean.setDepartment_name(_tmp_11);
            final String _tmp_12;
            if (_cursor.isNull(_cursorIndexOfAccessFromOutside)) {
              _tmp_12 = null;
            } else {
              _tmp_12 = _cursor.getString(_cursorIndexOfAccessFromOutside);
            }
            loginBean.setAccess_from_outside(_tmp_12);
            final String _tmp_13;
            if (_cursor.isNull(_cursorIndexOfUsedSpace)) {
              _tmp_13 = null;
            } else {
              _tmp_13 = _cursor.getString(_cursorIndexOfUsedSpace);
            }
            loginBean.setUsed_space(_tmp_13);
            final String _tmp_14;
            if (_cursor.isNull(_cursorIndexOfCookie)) {
              _tmp_14 = null;
            } else {
              _tmp_14 = _cursor.getString(_cursorIndexOfCookie);
            }
            loginBean.setCookie(_tmp_14);
            final boolean _tmp_15;
            final int _tmp_16;
            _tmp_16 = _cursor.getInt(_cursorIndexOfOffsite);
            _tmp_15 = _tmp_16 != 0;
            loginBean.setOffsite(_tmp_15);
            final boolean _tmp_17;
            final int _tmp_18;
            _tmp_18 = _cursor.getInt(_cursorIndexOfOccupied);
            _tmp_17 = _tmp_18 != 0;
            loginBean.setOccupied(_tmp_17);
            final String _tmp_19;
            if (_cursor.isNull(_cursorIndexOfMobile)) {
              _tmp_19 = null;
            } else {
              _tmp_19 = _cursor.getString(_cursorIndexOfMobile);
            }
            loginBean.setMobile(_tmp_19);
            _result.add(loginBean);
          }
          return _result;
        } finally {
          // Closed in finally, so the cursor is released even when building a bean fails.
          _cursor.close();
        }
      }
    });
  }

  // Returns an empty list because every column maps directly to an int, boolean or String, so no
  // type converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
