/*
 * Finishes a saved document: document providers may drop or swap the extension of the name the
 * user confirmed, so the requested extension (from fileName, else from mimeType) is put back by
 * renaming the document when its name lacks it.
 */
package filepicker;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.documentfile.provider.DocumentFile;

import java.io.FileNotFoundException;

public final class SaveUtils {
    private SaveUtils() {
    }

    /** The document's URI after the rename, or uri itself when nothing had to change. */
    public static Uri finalizeSavedUri(Context context, Uri uri, String fileName, String mimeType) {
        if (!DocumentsContract.isDocumentUri(context, uri)) {
            return uri;
        }
        String name = DocumentFile.fromSingleUri(context, uri).getName();
        int dot = fileName != null ? fileName.lastIndexOf('.') : -1;
        String extension = dot >= 0 ? fileName.substring(dot + 1)
                : mimeType != null ? MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType) : null;
        if (name == null || extension == null || extension.isEmpty() || name.endsWith("." + extension)) {
            return uri;
        }
        try {
            Uri renamed = DocumentsContract.renameDocument(context.getContentResolver(), uri, name + "." + extension);
            return renamed != null ? renamed : uri;
        } catch (FileNotFoundException | RuntimeException e) {
            // A provider that cannot rename keeps the name it gave; the saved bytes are in place.
            Log.w("FilePickerDelegate", "Could not restore the extension of " + uri, e);
            return uri;
        }
    }
}
