/*
 * An e-mail address of a contact (Email mimetype: data1 address, data2/data3 type and label,
 * is_primary). ContactConverter 28 turns it into a map; toInsertOperation adds it as a new Data row.
 */
package app.model;

import android.content.ContentProviderOperation;

import app.labels.Label;
import app.mapping.EmailTypeMapper;
import app.platform.DataValues;

public final class EmailEntity {
    public final String address;
    public final Label label;
    /**
     * is_primary of the row; null when unknown.
     */
    public final Boolean isPrimary;
    public final Metadata metadata;

    public EmailEntity(String address, Label label, Boolean isPrimary, Metadata metadata) {
        this.address = address;
        this.label = label;
        this.isPrimary = isPrimary;
        this.metadata = metadata;
    }

    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/email_v2", rawContactId, backReference, yieldAllowed);
        builder.withValue("data1", this.address);
        DataValues.putType(builder, EmailTypeMapper.toTypeValues(this.label.name, this.label.customName));
        DataValues.putAttributes(builder, this.isPrimary);
        return builder.build();
    }
}
