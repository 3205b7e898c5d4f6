/*
 * A phone number of a contact (Phone mimetype: data1 number, data2/data3 type and label,
 * is_primary). toMap is its form for the Dart side; toInsertOperation adds it as a new Data row.
 */
package app.model;

import android.content.ContentProviderOperation;

import app.labels.Label;
import app.mapping.PhoneTypeMapper;
import app.platform.DataValues;

import java.util.LinkedHashMap;

public final class PhoneEntity {
    public final String number;
    public final Label label;
    /**
     * is_primary of the row; null when unknown.
     */
    public final Boolean isPrimary;
    public final Metadata metadata;

    public PhoneEntity(String number, Label label, Boolean isPrimary, Metadata metadata) {
        this.number = number;
        this.label = label;
        this.isPrimary = isPrimary;
        this.metadata = metadata;
    }

    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("number", this.number);
        map.put("label", this.label.toMap());
        if (this.isPrimary != null) {
            map.put("isPrimary", this.isPrimary);
        }
        if (this.metadata != null) {
            map.put("metadata", this.metadata.toMap());
        }
        return map;
    }

    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/phone_v2", rawContactId, backReference, yieldAllowed);
        builder.withValue("data1", this.number);
        DataValues.putType(builder, PhoneTypeMapper.toTypeValues(this.label.name, this.label.customName));
        DataValues.putAttributes(builder, this.isPrimary);
        return builder.build();
    }
}
