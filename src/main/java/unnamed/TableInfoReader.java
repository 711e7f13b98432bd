package unnamed;

import android.database.Cursor;

import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

/**
 * The two reads of Room's TableInfo.read that TelsaNixDatabase_Impl does itself: the column pairs
 * of the foreign keys and one index (Room keeps both private).
 */
public final class TableInfoReader {
  /**
   * Only the static readers are used, so no instance is ever made.
   */
  private TableInfoReader() {
  }

  /**
   * Takes a cursor with id, seq, from and to columns, one row per column pair of a foreign key. It
   * turns each row into a ForeignKeyWithSequence. The cursor's own position is not restored.
   */
  public static List<TableInfo.ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
    final int idColumnIndex = cursor.getColumnIndex("id");
    final int seqColumnIndex = cursor.getColumnIndex("seq");
    final int fromColumnIndex = cursor.getColumnIndex("from");
    final int toColumnIndex = cursor.getColumnIndex("to");
    final int count = cursor.getCount();
    final List<TableInfo.ForeignKeyWithSequence> result = new ArrayList<>();
    // Moves by absolute position rather than moveToNext, so the rows are read from the first one
    // whatever the cursor's position was on entry. A count of zero gives an empty list.
    for (int i = 0; i < count; i++) {
      cursor.moveToPosition(i);
      result.add(new TableInfo.ForeignKeyWithSequence(cursor.getInt(idColumnIndex),
          cursor.getInt(seqColumnIndex), cursor.getString(fromColumnIndex), cursor.getString(toColumnIndex)));
    }
    // Sorts into the type's own natural order, so the result does not depend on the order of the
    // cursor's rows.
    Collections.sort(result);
    return result;
  }

  public static TableInfo.Index readIndex(SupportSQLiteDatabase database, String name, boolean unique) {
    // The name is wrapped in backticks so that a name with spaces or a keyword still parses.
    final Cursor cursor = database.query("PRAGMA index_xinfo(`" + name + "`)");
    try {
      final int seqnoColumnIndex = cursor.getColumnIndex("seqno");
      final int cidColumnIndex = cursor.getColumnIndex("cid");
      final int nameColumnIndex = cursor.getColumnIndex("name");
      final int descColumnIndex = cursor.getColumnIndex("desc");
      // If any of the four columns is missing, it returns null rather than a partial index.
      if (seqnoColumnIndex == -1 || cidColumnIndex == -1 || nameColumnIndex == -1 || descColumnIndex == -1) {
        return null;
      }
      // Keyed by seqno, so the columns come out in index order whatever order the rows arrive in.
      final TreeMap<Integer, String> columnsMap = new TreeMap<>();
      final TreeMap<Integer, String> ordersMap = new TreeMap<>();
      while (cursor.moveToNext()) {
        // A negative cid marks the rowid or an expression, which are not named table columns, so
        // those rows are skipped.
        if (cursor.getInt(cidColumnIndex) < 0) {
          continue;
        }
        final int seq = cursor.getInt(seqnoColumnIndex);
        columnsMap.put(seq, cursor.getString(nameColumnIndex));
        // For example, rows (seqno 1, "b", desc 1) and (seqno 0, "a", desc 0) give the columns [a,
        // b] and the orders [ASC, DESC].
        ordersMap.put(seq, cursor.getInt(descColumnIndex) > 0 ? "DESC" : "ASC");
      }
      return new TableInfo.Index(name, unique, new ArrayList<>(columnsMap.values()),
          new ArrayList<>(ordersMap.values()));
    } finally {
      cursor.close();
    }
  }
}
