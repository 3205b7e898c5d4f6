/*
 * Turns one RelationEntity into a delete operation, exposed as a one-argument function. invoke
 * passes the entity's metadata and the kind label "relation" to ContactOperations.requireDataId,
 * then hands that result to deleteData.
 */
package app.contacts;

import app.model.RelationEntity;
import app.platform.ContactOperations;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class RelationDeleteOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final RelationDeleteOperation INSTANCE;

    static {
        INSTANCE = new RelationDeleteOperation(1, RelationEntity.class, "toDeleteOperation", "toDeleteOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public RelationDeleteOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        RelationEntity relationEntity = (RelationEntity) entity;
        // The name and type are never read; only the metadata decides which row is deleted, and
        // the result is returned as is.
        return ContactOperations.deleteData(ContactOperations.requireDataId(relationEntity.metadata, "relation"));
    }
}
