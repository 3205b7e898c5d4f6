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

    public DeleteOperationMapper(int kind, Class ownerType, String name, String descriptor, int flags) {
        super(kind, ownerType, name, descriptor, flags);
    }

    @Override
    public final Object invoke(Object obj) {
        PostalAddressEntry address = (PostalAddressEntry) obj;

        Metadata metadata = address.metadata;
        String identifier = ContactOperations.requireDataId(metadata, "address");
        return ContactOperations.deleteData(identifier);
    }
}
