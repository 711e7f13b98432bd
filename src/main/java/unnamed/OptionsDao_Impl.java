/*
 * Implements OptionsDao on the options table through Room: it reads the table into Option objects,
 * inserts rows that replace any row with a clashing key, deletes every row, and sets the
 * cachedByUser flag on all rows or on a list of ids. Each write runs in its own transaction. The
 * fixed statements are compiled once and shared through SharedSQLiteStatement acquire and release.
 * Each method first asserts that it is not called inside a suspending transaction.
 */
package unnamed;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * The OptionsDao of the `options` table, in the form Room generates for UserDao.
 */
public final class OptionsDao_Impl implements OptionsDao {
  private final RoomDatabase __db;

  /**
   * Binds columns 1 to 4 in the order of the INSERT's column list. cachedByUser is stored as 1 or
   * 0, since SQLite has no boolean type.
   */
  private final EntityInsertionAdapter<Option> __insertionAdapterOfOption;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateAll;

  public OptionsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOption = new EntityInsertionAdapter<Option>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `options` (`id`,`name`,`description`,`cachedByUser`) VALUES (?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Option entity) {
        statement.bindLong(1, entity.getId());
        statement.bindString(2, entity.getName());
        statement.bindString(3, entity.getDescription());
        statement.bindLong(4, entity.getCachedByUser() ? 1 : 0);
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM options";
      }
    };
    this.__preparedStmtOfUpdateAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE options SET cachedByUser = ?";
      }
    };
  }

  public RoomDatabase getDatabase() {
    return __db;
  }

  @Override
  public List<Option> getOptions() {
    // The query takes no arguments, hence 0. The pooled statement must be released, which the
    // finally block does along with closing the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM options", 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfCachedByUser = CursorUtil.getColumnIndexOrThrow(_cursor, "cachedByUser");
      // getCount sizes the list in advance. An empty table gives an empty list, not null.
      final List<Option> _result = new ArrayList<Option>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // cachedByUser reads back as true for any nonzero integer.
        _result.add(new Option(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
            _cursor.getString(_cursorIndexOfDescription), _cursor.getInt(_cursorIndexOfCachedByUser) != 0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void replaceOptions(List<Option> options) {
    __db.assertNotSuspendingTransaction();
    // The whole list is inserted in one transaction, so if one row fails, none of them are kept.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOption.insert(options);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is acquired before the transaction and released in the outer finally,
    // so it goes back to the pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void updateAll(boolean cachedByUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAll.acquire();
    // The flag is bound as 1 or 0. The statement has no WHERE clause, so every row gets it.
    _stmt.bindLong(1, cachedByUser ? 1 : 0);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateAll.release(_stmt);
    }
  }

  @Override
  public void updateOptions(List<Integer> ids, boolean cachedByUser) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("UPDATE options SET cachedByUser = ? WHERE id IN (");
    // Adds one placeholder per id. For ids [3, 7] the SQL is "UPDATE options SET cachedByUser = ?
    // WHERE id IN (?,?)": the flag binds index 1 and the ids bind 2 and 3. An empty list gives IN
    // (), which SQLite treats as matching no row.
    StringUtil.appendPlaceholders(_stringBuilder, ids.size());
    _stringBuilder.append(")");
    // This statement is compiled on each call rather than shared, because its placeholder count
    // changes with the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    _stmt.bindLong(1, cachedByUser ? 1 : 0);
    int _argIndex = 2;
    for (Integer _item : ids) {
      // Each Integer is unboxed for bindLong, so a null element throws a NullPointerException
      // before anything runs.
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
