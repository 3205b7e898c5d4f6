/*
 * Turns one OrganizationEntity into a delete operation, exposed as a one-argument function. invoke
 * passes the entity's metadata and the kind label "organization" to
 * ContactOperations.requireDataId, then hands that result to deleteData.
 */
package app.contacts;

import app.model.OrganizationEntity;
import app.platform.ContactOperations;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class OrganizationDeleteOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final OrganizationDeleteOperation INSTANCE;

    static {
        INSTANCE = new OrganizationDeleteOperation(1, OrganizationEntity.class, "toDeleteOperation", "toDeleteOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public OrganizationDeleteOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        OrganizationEntity organizationEntity = (OrganizationEntity) entity;
        // No organization fields are read; only the metadata decides which row the delete targets.
        return ContactOperations.deleteData(ContactOperations.requireDataId(organizationEntity.metadata, "organization"));
    }
}
