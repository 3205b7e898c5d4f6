/*
 * Turns a postal address entry into a contacts-provider delete operation and exposes it as a
 * shared function reference. invoke passes the entry's metadata, with the field name "address", to
 * ContactOperations.requireDataId and builds the delete from the identifier it returns.
 */
package app.contacts;

import app.model.Metadata;
import app.fields.PostalAddressEntry;
import kotlin.jvm.functions.Function1;
import app.platform.ContactOperations;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class DeleteOperationMapper extends FunctionReferenceImpl implements Function1 {
    public static final DeleteOperationMapper INSTANCE = new DeleteOperationMapper(
            1,
            PostalAddressEntry.class,
            "toDeleteOperation",
            "toDeleteOperation()Landroid/content/ContentProviderOperation;",
            0
    );

    public DeleteOperationMapper(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entry) {
        PostalAddressEntry address = (PostalAddressEntry) entry;

        Metadata metadata = address.metadata;
        String identifier = ContactOperations.requireDataId(metadata, "address");
        return ContactOperations.deleteData(identifier);
    }
}
