/*
 * Turns one NoteEntry into a delete operation, exposed as a one-argument function. invoke passes
 * the entry's metadata and the kind label "note" to ContactOperations.requireDataId, then hands
 * that result to deleteData.
 */
package app.contacts;

import app.model.NoteEntry;
import app.platform.ContactOperations;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class NoteDeleteOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final NoteDeleteOperation INSTANCE;

    static {
        INSTANCE = new NoteDeleteOperation(1, NoteEntry.class, "toDeleteOperation", "toDeleteOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public NoteDeleteOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entry) {
        NoteEntry noteEntry = (NoteEntry) entry;
        // The result is returned unchanged, and nothing is logged here when no operation comes
        // back.
        return ContactOperations.deleteData(ContactOperations.requireDataId(noteEntry.metadata, "note"));
    }
}
