/*
 * Reads a cursor's columns by name. The column index of each name is looked up once per cursor and
 * kept in cache, weakly keyed by the cursor, so a loop over many rows does not repeat the lookup.
 * A column the cursor lacks, or SQL NULL, reads as null.
 */
package app.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public final class CursorUtils {
    public static final WeakHashMap cache = new WeakHashMap();

    private CursorUtils() {
    }

    public static int columnIndex(Cursor cursor, String column) {
        Map indexes;
        synchronized (cache) {
            indexes = (Map) cache.get(cursor);
            if (indexes == null) {
                indexes = new HashMap();
                cache.put(cursor, indexes);
            }
        }
        Integer index = (Integer) indexes.get(column);
        if (index == null) {
            index = cursor.getColumnIndex(column);
            indexes.put(column, index);
        }
        return index;
    }

    public static String getString(Cursor cursor, String column) {
        int index = columnIndex(cursor, column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public static Long readLong(Cursor cursor, String column) {
        int index = columnIndex(cursor, column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    public static Integer readInt(Cursor cursor, String column) {
        int index = columnIndex(cursor, column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getInt(index);
    }

    public static byte[] readBlob(Cursor cursor, String column) {
        int index = columnIndex(cursor, column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getBlob(index);
    }
}
