// Stand-in for androidx.documentfile's DocumentsContractApi19 (androidx.documentfile.provider), whose helpers
// are package-private there, under the names the code uses: a document's raw MIME type from its provider, and
// closing a cursor without failing.
package app.platform;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

public final class DocumentUtil {
    private DocumentUtil() {
    }

    // The document's MIME type column, or null when the provider has none or the query fails.
    public static String getType(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
            return null;
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
            return null;
        } finally {
            closeQuietly(cursor);
        }
    }

    public static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
                // Closing is best effort.
            }
        }
    }
}
