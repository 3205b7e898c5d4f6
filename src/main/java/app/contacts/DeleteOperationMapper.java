/*
 * Turns a postal address entry into a contacts-provider delete operation and exposes it as a
 * shared function reference. invoke passes the entry's metadata, with the field name "address", to
 * ContactOperations.resolveDataId and builds the delete from the identifier it returns.
 */
package app.contacts;

import app.fields.MetadataEntry;
import app.fields.PostalAddressEntry;
import app.functions.Function1;
import app.platform.ContactOperations;
import app.reflect.FunctionReference;

public final class DeleteOperationMapper extends FunctionReference implements Function1 {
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

        MetadataEntry metadata = address.metadata;
        String identifier = ContactOperations.resolveDataId(metadata, "address");
        return ContactOperations.buildDeleteOperation(identifier);
    }
}
