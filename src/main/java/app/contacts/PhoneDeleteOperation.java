/*
 * Turns one PhoneEntity into a delete operation, exposed as a one-argument function. invoke passes
 * the entity's metadata and the kind label "phone" to ContactOperations.requireDataId, then hands
 * that result to deleteData.
 */
package app.contacts;

import app.model.PhoneEntity;
import app.platform.ContactOperations;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PhoneDeleteOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final PhoneDeleteOperation INSTANCE;

    static {
        INSTANCE = new PhoneDeleteOperation(1, PhoneEntity.class, "toDeleteOperation", "toDeleteOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public PhoneDeleteOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        PhoneEntity phoneEntity = (PhoneEntity) entity;
        // The operation is returned unchanged, and any argument that is not a PhoneEntity fails
        // the cast first.
        return ContactOperations.deleteData(ContactOperations.requireDataId(phoneEntity.metadata, "phone"));
    }
}
