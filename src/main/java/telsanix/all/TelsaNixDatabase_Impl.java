/*
 * Implements the Room database for a single `options` table. createOpenHelper wraps a
 * RoomOpenHelper delegate that creates, drops, migrates and validates that table, and hands the
 * result to the configured SQLite helper factory. When the database opens, the delegate stores the
 * connection in mDatabase and starts the invalidation tracker from createInvalidationTracker,
 * which watches only `options`. userDao lazily builds one OptionsDao_Impl bound to this database.
 * clearAllTables empties `options` in a transaction, then checkpoints and vacuums the file.
 */
package telsanix.all;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.OptionsDao;
import unnamed.OptionsDao_Impl;
import unnamed.TableInfoReader;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class TelsaNixDatabase_Impl extends TelsaNixDatabase {
  /**
   * Volatile so that the unlocked null check in userDao sees a DAO fully assigned by another
   * thread.
   */
  public volatile OptionsDao optionsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Schema version is 1; RoomOpenHelper compares the first hash passed after the delegate, the
    // same value createAllTables writes into room_master_table, with the stored one to decide
    // whether the file's schema matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // `id` is the only primary-key column and every column is NOT NULL, matching the Column
        // entries that onValidateSchema expects.
        db.execSQL("CREATE TABLE IF NOT EXISTS `options` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `cachedByUser` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps exactly one identity row even if this
        // statement runs again.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '78721cd1f36a7d43089f6847a9601aae')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Removes the table and its data, then tells every registered callback through
        // onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `options`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Drops leftover FTS content sync triggers
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        final List<String> _triggers = new ArrayList<String>();
        final SupportSQLiteDatabase _db = db;
        // Trigger names are collected and the cursor is closed before any DROP runs, so
        // sqlite_master is not changed while it is still being read.
        final Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
        try {
          while (_cursor.moveToNext()) {
            _triggers.add(_cursor.getString(0));
          }
        } finally {
          _cursor.close();
        }
        for (String _trigger : _triggers) {
          // Only triggers with this prefix are dropped; other triggers are left in place.
          if (_trigger.startsWith("room_fts_content_sync_")) {
            _db.execSQL("DROP TRIGGER IF EXISTS " + _trigger);
          }
        }
      }

      // Compares the expected `options` schema with the one read from the database
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsOptions = new HashMap<String, TableInfo.Column>(4);
        // The fourth argument is the primary-key position, so `id` is key column 1 and the rest 0.
        // The last argument marks where the column came from: 1 here, 2 for columns read back from
        // the database.
        _columnsOptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOptions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsOptions.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsOptions.put("cachedByUser", new TableInfo.Column("cachedByUser", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOptions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOptions = new TableInfo("options", _columnsOptions, _foreignKeysOptions, _indicesOptions);

        final SupportSQLiteDatabase _db = db;

        // Each row of table_info describes one column; rows become Column objects keyed by name,
        // so the expected and found maps can be compared.
        final Cursor _columnsCursor = _db.query("PRAGMA table_info(`" + "options" + "`)");
        final Map<String, TableInfo.Column> _existingColumns = new HashMap<String, TableInfo.Column>();
        try {
          // If the cursor has no columns, the found map stays empty and the comparison below
          // fails.
          if (_columnsCursor.getColumnCount() > 0) {
            final int _nameIndex = _columnsCursor.getColumnIndex("name");
            final int _typeIndex = _columnsCursor.getColumnIndex("type");
            final int _notNullIndex = _columnsCursor.getColumnIndex("notnull");
            final int _pkIndex = _columnsCursor.getColumnIndex("pk");
            final int _defaultValueIndex = _columnsCursor.getColumnIndex("dflt_value");
            while (_columnsCursor.moveToNext()) {
              final String _name = _columnsCursor.getString(_nameIndex);
              final String _type = _columnsCursor.getString(_typeIndex);
              // Any nonzero `notnull` value counts as NOT NULL.
              final boolean _notNull = _columnsCursor.getInt(_notNullIndex) != 0;
              // `pk` is the column's position in the primary key, 0 for non-key columns, the same
              // convention as the expected entries.
              final int _primaryKeyPosition = _columnsCursor.getInt(_pkIndex);
              final String _defaultValue = _columnsCursor.getString(_defaultValueIndex);
              _existingColumns.put(_name, new TableInfo.Column(_name, _type, _notNull, _primaryKeyPosition, _defaultValue, 2));
            }
          }
        } finally {
          _columnsCursor.close();
        }

        final Set<TableInfo.ForeignKey> _existingForeignKeys = new HashSet<TableInfo.ForeignKey>();
        final Cursor _foreignKeysCursor = _db.query("PRAGMA foreign_key_list(`" + "options" + "`)");
        try {
          final int _idIndex = _foreignKeysCursor.getColumnIndex("id");
          final int _seqIndex = _foreignKeysCursor.getColumnIndex("seq");
          final int _tableIndex = _foreignKeysCursor.getColumnIndex("table");
          final int _onDeleteIndex = _foreignKeysCursor.getColumnIndex("on_delete");
          final int _onUpdateIndex = _foreignKeysCursor.getColumnIndex("on_update");
          // The per-column mappings of every foreign key are read once here and grouped by key id
          // in the loop below.
          final List<TableInfo.ForeignKeyWithSequence> _references = TableInfoReader.readForeignKeyFieldMappings(_foreignKeysCursor);
          final int _count = _foreignKeysCursor.getCount();
          for (int _i = 0; _i < _count; _i++) {
            _foreignKeysCursor.moveToPosition(_i);
            if (_foreignKeysCursor.getInt(_seqIndex) == 0) {
              final int _id = _foreignKeysCursor.getInt(_idIndex);
              final List<String> _fromColumns = new ArrayList<String>();
              final List<String> _toColumns = new ArrayList<String>();
              for (TableInfo.ForeignKeyWithSequence _reference : _references) {
                if (_reference.getId() == _id) {
                  _fromColumns.add(_reference.getFrom());
                  _toColumns.add(_reference.getTo());
                }
              }
              _existingForeignKeys.add(new TableInfo.ForeignKey(_foreignKeysCursor.getString(_tableIndex),
                      _foreignKeysCursor.getString(_onDeleteIndex),
                      _foreignKeysCursor.getString(_onUpdateIndex), _fromColumns, _toColumns));
            }
          }
        } finally {
          _foreignKeysCursor.close();
        }

        // Stays null when the index list can't be read completely
        HashSet<TableInfo.Index> _existingIndices = null;
        final Cursor _indicesCursor = _db.query("PRAGMA index_list(`" + "options" + "`)");
        try {
          final int _nameIndex = _indicesCursor.getColumnIndex("name");
          final int _originIndex = _indicesCursor.getColumnIndex("origin");
          final int _uniqueIndex = _indicesCursor.getColumnIndex("unique");
          if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
            _existingIndices = new HashSet<TableInfo.Index>();
            while (_indicesCursor.moveToNext()) {
              // Only origin "c" indexes, made by CREATE INDEX, are compared; indexes SQLite builds
              // for UNIQUE or PRIMARY KEY constraints are skipped.
              if (!"c".equals(_indicesCursor.getString(_originIndex))) {
                continue;
              }
              final TableInfo.Index _index = TableInfoReader.readIndex(_db, _indicesCursor.getString(_nameIndex),
                      _indicesCursor.getInt(_uniqueIndex) == 1);
              if (_index == null) {
                _existingIndices = null;
                break;
              }
              _existingIndices.add(_index);
            }
          }
        } finally {
          _indicesCursor.close();
        }

        final TableInfo _existingOptions = new TableInfo("options", _existingColumns, _existingForeignKeys, _existingIndices);
        // The message names the entity class and prints both descriptions, so a mismatch shows the
        // expected and found schemas side by side.
        if (! _infoOptions.equals(_existingOptions)) {
          return new RoomOpenHelper.ValidationResult(false, "options(telsanix.all.ui.main_screen.general_activity.options_module.Option).\n"
                  + " Expected:\n" + _infoOptions + "\n"
                  + " Found:\n" + _existingOptions);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // RoomOpenHelper calls this after createAllTables for a new file, so callbacks see the
        // tables already made.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The connection is stored and the tracker initialised before user callbacks run, so a
        // callback that uses this database finds it ready.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }
    }, "78721cd1f36a7d43089f6847a9601aae", "c1b6f72399b90fb99e1e84dd8d0aa846");
    final Context _context = config.context;
    final String _name = config.name;
    // A null context is rejected before any helper is built. A null name passes through, and for
    // SupportSQLiteOpenHelper that means an in-memory database.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(_context, _name, _openCallback, false, false);
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker()
  {
    // There are no shadow tables and no views, so the tracker observes `options` alone.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "options");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the delete, checkpoint and VACUUM below all touch the disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `options`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after endTransaction whether or not the delete succeeded. The FULL checkpoint copies
      // WAL pages into the main file, and its cursor is closed straight away.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the connection is still in
      // one, such as when this is called inside an outer transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public OptionsDao userDao()
  {
    // Double-checked locking: the usual path reads the volatile field without locking, and the
    // second check inside the lock lets only one racing thread create the DAO.
    if (optionsDao != null) {
      return optionsDao;
    } else {
      synchronized (this) {
        if (optionsDao == null) {
          optionsDao = new OptionsDao_Impl(this);
        }
        return optionsDao;
      }
    }
  }
}
