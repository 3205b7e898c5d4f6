/*
 * Turns one EmailEntity into a ContentProviderOperation that updates its existing row in the
 * contacts Data table, wrapped as a one-argument function so it can go wherever a Function1 is
 * expected. invoke maps the entity's type and label into type values first. It then builds the
 * update only when the metadata carries a dataId that yields a Long. Every other case logs and
 * returns null.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import app.logging.Logger;
import app.mapping.EmailTypeMapper;
import app.labels.Label;
import app.model.EmailEntity;
import app.model.Metadata;
import app.platform.DataValues;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class EmailUpdateOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final EmailUpdateOperation INSTANCE;

    static {
        // One shared, stateless instance; arity 1 matches the single entity argument that invoke
        // takes.
        INSTANCE = new EmailUpdateOperation(1, EmailEntity.class, "toUpdateOperation", "toUpdateOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public EmailUpdateOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        // Any argument that is not an EmailEntity fails this cast with ClassCastException.
        EmailEntity emailEntity = (EmailEntity) entity;
        Label typeInfo = emailEntity.label;
        kotlin.Pair typeValues = EmailTypeMapper.toTypeValues(typeInfo.name, typeInfo.customName);
        Metadata metadata = emailEntity.metadata;
        if (metadata != null) {
            String dataIdText = metadata.dataId;
            if (dataIdText != null) {
                Long dataId = kotlin.text.StringsKt.toLongOrNull(dataIdText);
                if (dataId != null) {
                    // The selection pins the update to one row: a dataId of 42 becomes the
                    // selection argument "42", so only the Data row with _id 42 changes.
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection("_id = ?", new String[]{String.valueOf(dataId.longValue())});
                    builder.withValue("data1", emailEntity.address);
                    // Type values and attributes are added to the same builder after the address,
                    // so all three go out in one operation.
                    DataValues.putType(builder, typeValues);
                    DataValues.putAttributes(builder, emailEntity.isPrimary);
                    return builder.build();
                }
            }
        }
        // A row without a stored data id cannot be targeted by an update.
        Logger.log("Cannot update email without dataId in metadata");
        return null;
    }
}
