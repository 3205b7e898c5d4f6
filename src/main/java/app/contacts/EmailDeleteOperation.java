/*
 * Turns one EmailEntity into a delete operation, exposed as a one-argument function. invoke hands
 * the entity's metadata and the kind label "email" to ContactOperations.requireDataId, then passes
 * that result to deleteData.
 */
package app.contacts;

import app.model.EmailEntity;
import app.platform.ContactOperations;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class EmailDeleteOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final EmailDeleteOperation INSTANCE;

    static {
        INSTANCE = new EmailDeleteOperation(1, EmailEntity.class, "toDeleteOperation", "toDeleteOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public EmailDeleteOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        EmailEntity emailEntity = (EmailEntity) entity;
        // Whatever deleteData returns is returned unchanged, and there is no null check
        // or logging here.
        return ContactOperations.deleteData(ContactOperations.requireDataId(emailEntity.metadata, "email"));
    }
}
