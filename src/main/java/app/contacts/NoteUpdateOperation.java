/*
 * Turns one NoteEntry into a ContentProviderOperation that rewrites the text of its existing
 * contacts Data row, exposed as a one-argument function. Unlike the other update functions, no
 * type mapping is involved. Only data1 is set, and only when the metadata holds a dataId that
 * yields a Long.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import app.logging.Logger;
import app.model.NoteEntry;
import app.model.Metadata;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class NoteUpdateOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final NoteUpdateOperation INSTANCE;

    static {
        INSTANCE = new NoteUpdateOperation(1, NoteEntry.class, "toUpdateOperation", "toUpdateOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public NoteUpdateOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entry) {
        NoteEntry noteEntry = (NoteEntry) entry;
        Metadata metadata = noteEntry.metadata;
        if (metadata != null) {
            String dataIdText = metadata.dataId;
            if (dataIdText != null) {
                // If this yields null, the row cannot be addressed, and control falls through to
                // the log and the null result.
                Long dataId = kotlin.text.StringsKt.toLongOrNull(dataIdText);
                if (dataId != null) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection("_id = ?", new String[]{String.valueOf(dataId.longValue())});
                    // data1 is the only column written, so the other columns of that row keep
                    // their stored values.
                    builder.withValue("data1", noteEntry.note);
                    return builder.build();
                }
            }
        }
        // A row without a stored data id cannot be targeted by an update.
        Logger.log("Cannot update note without dataId in metadata");
        return null;
    }
}
