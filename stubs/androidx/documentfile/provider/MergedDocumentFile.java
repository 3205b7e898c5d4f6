// Stand-in for androidx.documentfile's TreeDocumentFile (androidx.documentfile.provider), merged with its
// sibling document kinds (kind 2 is the tree kind): a document inside a granted tree, with the context to
// reach its provider and its document Uri.
package androidx.documentfile.provider;

import android.content.Context;
import android.net.Uri;

public final class MergedDocumentFile {
    public final int kind;
    public final Context context;
    public final Uri uri;

    public MergedDocumentFile(int kind, Context context, Uri documentUri) {
        this.kind = kind;
        this.context = context;
        this.uri = documentUri;
    }
}
