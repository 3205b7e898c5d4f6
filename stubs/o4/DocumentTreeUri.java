// Stand-in for androidx.documentfile's TreeDocumentFile (androidx.documentfile.provider), R8-merged with its
// sibling document kinds (kind 2 is the tree kind), under the names the code uses: a document inside a
// granted tree, with the context to reach its provider; target is its document Uri.
package o4;

import android.content.Context;
import android.net.Uri;

public final class DocumentTreeUri {
    public final int kind;
    public final Context context;
    public final Object target;

    public DocumentTreeUri(int kind, Context context, Uri documentUri) {
        this.kind = kind;
        this.context = context;
        this.target = documentUri;
    }
}
