// Stand-in for androidx.documentfile's DocumentFile (androidx.documentfile.provider), which Maven Central
// does not serve: a Storage Access Framework document read through DocumentsContract and the ContentResolver.
package androidx.documentfile.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;

public class DocumentFile {
    private static final String TAG = "DocumentFile";

    private final Context mContext;
    private final Uri mUri;

    DocumentFile(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * Returns a plain DocumentFile here, whereas androidx's DocumentFile is abstract and this
     * factory returns its SingleDocumentFile subclass.
     */
    public static DocumentFile fromSingleUri(Context context, Uri singleUri) {
        return new DocumentFile(context, singleUri);
    }

    public Uri getUri() {
        return mUri;
    }

    public String getName() {
        return queryForString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    public String getType() {
        String rawType = queryForString(DocumentsContract.Document.COLUMN_MIME_TYPE);
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(rawType) ? null : rawType;
    }

    private String queryForString(String column) {
        Cursor c = null;
        try {
            c = mContext.getContentResolver().query(mUri, new String[]{column}, null, null, null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return null;
        } catch (Exception e) {
            Log.w(TAG, "Failed query: " + e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
