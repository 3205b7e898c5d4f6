/*
 * Turns one PhoneEntity into a ContentProviderOperation that updates its existing contacts Data
 * row, exposed as a one-argument function. invoke maps the type and label with PhoneTypeMapper. It
 * then sets the number, type values and attributes on an update bound to one _id. This happens
 * only when the metadata holds a dataId that yields a Long; otherwise it logs and returns null.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import app.logging.Logger;
import app.mapping.PhoneTypeMapper;
import app.labels.Label;
import app.model.Metadata;
import app.model.PhoneEntity;
import app.platform.DataValues;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PhoneUpdateOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final PhoneUpdateOperation INSTANCE;

    static {
        INSTANCE = new PhoneUpdateOperation(1, PhoneEntity.class, "toUpdateOperation", "toUpdateOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public PhoneUpdateOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        PhoneEntity phoneEntity = (PhoneEntity) entity;
        Label typeInfo = phoneEntity.label;
        // The mapping runs before the id checks, so it is computed even when no operation is
        // built.
        kotlin.Pair typeValues = PhoneTypeMapper.toTypeValues(typeInfo.name, typeInfo.customName);
        Metadata metadata = phoneEntity.metadata;
        if (metadata != null) {
            String dataIdText = metadata.dataId;
            if (dataIdText != null) {
                Long dataId = kotlin.text.StringsKt.toLongOrNull(dataIdText);
                if (dataId != null) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection("_id = ?", new String[]{String.valueOf(dataId.longValue())});
                    builder.withValue("data1", phoneEntity.number);
                    DataValues.putType(builder, typeValues);
                    // Attributes go on the same builder after the type, so number, type and
                    // attributes are applied as one operation.
                    DataValues.putAttributes(builder, phoneEntity.isPrimary);
                    return builder.build();
                }
            }
        }
        // A row without a stored data id cannot be targeted by an update.
        Logger.log("Cannot update phone without dataId in metadata");
        return null;
    }
}
