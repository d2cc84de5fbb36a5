/*
 * Backs CacheParametersDao with SQLite statements on the given RoomDatabase: an insertion adapter
 * and a shared delete statement are prepared once in the constructor and reused by each call. Each
 * write runs inside a database transaction that is committed only after setTransactionSuccessful,
 * and deleteOldAndInsertNewRules wraps the other two writes in an outer transaction that their
 * inner ones join. Reads map each cursor row back to a UrlRules through its factory and then set
 * the id field.
 */
package com.alrarix.databasemanager.cache_parameters;

import android.database.Cursor;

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

@SuppressWarnings({"unchecked", "deprecation"})
public final class CacheParametersDao_Impl extends CacheParametersDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UrlRules> __insertionAdapterOfUrlRules;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRules;

  public CacheParametersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUrlRules = new EntityInsertionAdapter<UrlRules>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new row id; a rule with id 5
        // instead replaces row 5.
        return "INSERT OR REPLACE INTO `cache_parameters` (`time`,`url`,`type`,`id`) VALUES (?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UrlRules value) {
        stmt.bindLong(1, value.getTime());
        if (value.getUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUrl());
        }
        stmt.bindLong(3, value.getType());
        // id is a plain public field with no getter, so it is read directly.
        stmt.bindLong(4, value.id);
      }
    };
    this.__preparedStmtOfDeleteAllRules = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM cache_parameters";
      }
    };
  }

  @Override
  public void insertAllRules(final List<UrlRules> rules) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUrlRules.insert(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllRules() {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before the transaction and handed back in finally after it ends, so
    // it is returned for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRules.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRules.release(_stmt);
    }
  }

  @Override
  public void deleteOldAndInsertNewRules(final List<UrlRules> rules) {
    __db.beginTransaction();
    try {
      // The inner beginTransaction calls nest inside this one; if either step fails, this
      // transaction is never marked successful and both steps are rolled back.
      super.deleteOldAndInsertNewRules(rules);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UrlRules> getAllRules() {
    final String _sql = "SELECT * FROM cache_parameters";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Presized to the row count; an empty table yields an empty list.
      final List<UrlRules> _result = new ArrayList<UrlRules>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UrlRules _item;
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        final String _tmpUrl;
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _tmpUrl = null;
        } else {
          _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        }
        final int _tmpType;
        _tmpType = _cursor.getInt(_cursorIndexOfType);
        _item = UrlRules.create(_tmpTime,_tmpUrl,_tmpType);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // Assigned after creation because the factory takes only time, url and type.
        _item.id = _tmpId;
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, since every column maps to a long, int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
