/*
 * Creates a new document in a SAF directory and opens it for writing. The result is the pending
 * entry: the new document's Uri, its open output stream, and the document it will replace once
 * published (OVERWRITE), or null.
 */
package app.platform;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.export.PendingOutput;

import java.io.IOException;
import java.io.OutputStream;

import androidx.documentfile.provider.MergedDocumentFile;

public final class FileCreator {
    private FileCreator() {
    }

    public static Object create(Context context, MergedDocumentFile parent, String displayName, String mimeType, Uri replacedUri) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        Uri created = DocumentsContract.createDocument(resolver, parent.uri, mimeType, displayName);
        if (created == null) {
            throw new IOException("Cannot create " + displayName + " in " + parent.uri);
        }
        OutputStream output = resolver.openOutputStream(created, "w");
        if (output == null) {
            DocumentsContract.deleteDocument(resolver, created);
            throw new IOException("Cannot open " + created + " for writing");
        }
        return new PendingOutput(created, output, replacedUri);
    }
}
