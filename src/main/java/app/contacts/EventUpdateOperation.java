/*
 * Turns one EventEntity into a ContentProviderOperation that updates its existing contacts Data
 * row, exposed as a one-argument function. invoke maps the type and label first. It then writes
 * the start date into data1 and adds the type values, but only when the metadata holds a dataId
 * that yields a Long. Otherwise it logs and returns null.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import app.logging.Logger;
import app.mapping.EventTypeMapper;
import app.labels.Label;
import app.model.EventEntity;
import app.model.Metadata;
import app.platform.DataValues;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class EventUpdateOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final EventUpdateOperation INSTANCE;

    static {
        INSTANCE = new EventUpdateOperation(1, EventEntity.class, "toUpdateOperation", "toUpdateOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public EventUpdateOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        EventEntity eventEntity = (EventEntity) entity;
        Label typeInfo = eventEntity.label;
        // The mapping runs before the metadata checks, so it happens even for entities that end up
        // with no operation.
        kotlin.Pair typeValues = EventTypeMapper.toTypeValues(typeInfo.name, typeInfo.customName);
        Metadata metadata = eventEntity.metadata;
        if (metadata != null) {
            String dataIdText = metadata.dataId;
            if (dataIdText != null) {
                Long dataId = kotlin.text.StringsKt.toLongOrNull(dataIdText);
                if (dataId != null) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection("_id = ?", new String[]{String.valueOf(dataId.longValue())});
                    // data1 gets whatever startDate() returns; unlike email and phone, no
                    // attributes are added.
                    builder.withValue("data1", eventEntity.startDate());
                    DataValues.putType(builder, typeValues);
                    return builder.build();
                }
            }
        }
        // A row without a stored data id cannot be targeted by an update.
        Logger.log("Cannot update event without dataId in metadata");
        // Null covers three cases: no metadata, no dataId text, or text that yields no Long.
        return null;
    }
}
