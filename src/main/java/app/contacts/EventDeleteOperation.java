/*
 * Turns one EventEntity into a delete operation, exposed as a one-argument function. invoke passes
 * the entity's metadata and the kind label "event" to ContactOperations.requireDataId, then hands
 * that result to deleteData.
 */
package app.contacts;

import app.model.EventEntity;
import app.platform.ContactOperations;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class EventDeleteOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final EventDeleteOperation INSTANCE;

    static {
        INSTANCE = new EventDeleteOperation(1, EventEntity.class, "toDeleteOperation", "toDeleteOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public EventDeleteOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        EventEntity eventEntity = (EventEntity) entity;
        // The built operation is returned as is, and a non-EventEntity argument fails the cast
        // before either call.
        return ContactOperations.deleteData(ContactOperations.requireDataId(eventEntity.metadata, "event"));
    }
}
