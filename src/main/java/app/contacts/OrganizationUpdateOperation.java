/*
 * Turns one OrganizationEntity into a ContentProviderOperation that updates its existing contacts
 * Data row, exposed as a one-argument function. invoke reads the seven organization fields up
 * front. Only when the metadata holds a dataId that yields a Long does it target that row by _id.
 * It then adds each field that passes OrganizationEntity.shouldWrite, passing non-null values
 * through trim first. With no usable id it logs and returns null.
 */
package app.contacts;

import android.content.ContentProviderOperation;
import android.provider.ContactsContract;
import app.logging.Logger;
import app.model.Metadata;
import app.model.OrganizationEntity;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class OrganizationUpdateOperation
extends FunctionReferenceImpl
implements Function1 {
    public static final OrganizationUpdateOperation INSTANCE;

    static {
        INSTANCE = new OrganizationUpdateOperation(1, OrganizationEntity.class, "toUpdateOperation", "toUpdateOperation()Landroid/content/ContentProviderOperation;", 0);
    }

    public OrganizationUpdateOperation(int arity, Class owner, String name, String signature, int flags) {
        super(arity, owner, name, signature, flags);
    }

    @Override
    public final Object invoke(Object entity) {
        OrganizationEntity organizationEntity = (OrganizationEntity) entity;
        // The fields are read into locals so each one is fetched once and reused in both the
        // shouldWrite check and the written value.
        String officeLocation = organizationEntity.officeLocation;
        String phoneticName = organizationEntity.phoneticName;
        String symbol = organizationEntity.symbol;
        String jobDescription = organizationEntity.jobDescription;
        String department = organizationEntity.department;
        String title = organizationEntity.title;
        String company = organizationEntity.company;
        Metadata metadata = organizationEntity.metadata;
        if (metadata != null) {
            String dataIdText = metadata.dataId;
            if (dataIdText != null) {
                Long dataId = kotlin.text.StringsKt.toLongOrNull(dataIdText);
                if (dataId != null) {
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
                            .withSelection("_id = ?", new String[]{String.valueOf(dataId.longValue())});
                    // Only the fields marked for writing are put, each trimmed.
                    if (OrganizationEntity.shouldWrite(company)) {
                        // The columns follow the Organization data kind: data1 company, data4
                        // title, data5 department, data6 job description, data7 symbol, data8
                        // phonetic name, data9 office location.
                        builder.withValue("data1", company != null ? kotlin.text.StringsKt.trim(company).toString() : null);
                    }
                    // A field that fails shouldWrite is left out of the operation, so its column
                    // keeps its stored value instead of being cleared.
                    if (OrganizationEntity.shouldWrite(title)) {
                        // A null that passes shouldWrite is written as null, which clears the
                        // column, and is never passed to trim.
                        builder.withValue("data4", title != null ? kotlin.text.StringsKt.trim(title).toString() : null);
                    }
                    if (OrganizationEntity.shouldWrite(department)) {
                        builder.withValue("data5", department != null ? kotlin.text.StringsKt.trim(department).toString() : null);
                    }
                    if (OrganizationEntity.shouldWrite(jobDescription)) {
                        builder.withValue("data6", jobDescription != null ? kotlin.text.StringsKt.trim(jobDescription).toString() : null);
                    }
                    if (OrganizationEntity.shouldWrite(symbol)) {
                        builder.withValue("data7", symbol != null ? kotlin.text.StringsKt.trim(symbol).toString() : null);
                    }
                    if (OrganizationEntity.shouldWrite(phoneticName)) {
                        builder.withValue("data8", phoneticName != null ? kotlin.text.StringsKt.trim(phoneticName).toString() : null);
                    }
                    if (OrganizationEntity.shouldWrite(officeLocation)) {
                        builder.withValue("data9", officeLocation != null ? kotlin.text.StringsKt.trim(officeLocation).toString() : null);
                    }
                    return builder.build();
                }
            }
        }
        // A row without a stored data id cannot be targeted by an update.
        Logger.log("Cannot update organization without dataId in metadata");
        // The same null result comes back when the metadata, its dataId, or the Long from it is
        // missing.
        return null;
    }
}
