/*
 * Turns one RelationEntity into a ContentProviderOperation that updates its existing contacts Data
 * row, exposed as a one-argument function. invoke maps the type and label with RelationTypeMapper.
 * It then writes the related name into data1 along with the type values. This happens only when
 * the metadata holds a dataId that yields a Long; otherwise it logs and returns null.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import app.logging.Logger;
import app.mapping.RelationTypeMapper;
import app.labels.Label;
import app.model.Metadata;
import app.model.RelationEntity;
import app.platform.DataValues;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class RelationUpdateOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final RelationUpdateOperation INSTANCE;

    static {
        INSTANCE = new RelationUpdateOperation(1, RelationEntity.class, "toUpdateOperation", "toUpdateOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public RelationUpdateOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        RelationEntity relationEntity = (RelationEntity) entity;
        Label typeInfo = relationEntity.label;
        // The mapping happens before the id checks, so it runs even for relations that end up with
        // no operation.
        kotlin.Pair typeValues = RelationTypeMapper.toTypeValues(typeInfo.name, typeInfo.customName);
        Metadata metadata = relationEntity.metadata;
        if (metadata != null) {
            String dataIdText = metadata.dataId;
            if (dataIdText != null) {
                Long dataId = kotlin.text.StringsKt.toLongOrNull(dataIdText);
                if (dataId != null) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection("_id = ?", new String[]{String.valueOf(dataId.longValue())});
                    // Only the name and the type values are written; no attributes are added,
                    // unlike phone and email.
                    builder.withValue("data1", relationEntity.name);
                    DataValues.putType(builder, typeValues);
                    return builder.build();
                }
            }
        }
        // A row without a stored data id cannot be targeted by an update.
        Logger.log("Cannot update relation without dataId in metadata");
        // Null is returned when the metadata, its dataId, or the Long from it is absent.
        return null;
    }
}
