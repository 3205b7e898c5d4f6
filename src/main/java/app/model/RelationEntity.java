/*
 * A related person of a contact (Relation mimetype: data1 name, data2/data3 type and label).
 */
package app.model;

import android.content.ContentProviderOperation;

import app.labels.Label;
import app.mapping.RelationTypeMapper;
import app.platform.DataValues;

import java.util.LinkedHashMap;

public final class RelationEntity {
    public final String name;
    public final Label label;
    public final Metadata metadata;

    public RelationEntity(String name, Label label, Metadata metadata) {
        this.name = name;
        this.label = label;
        this.metadata = metadata;
    }

    /**
     * The name and label keys are always written; Label.toMap adds customLabel only when there is
     * custom text, and a null label throws NullPointerException.
     */
    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("name", this.name);
        map.put("label", this.label.toMap());
        if (this.metadata != null) {
            map.put("metadata", this.metadata.toMap());
        }
        return map;
    }

    /**
     * Through Metadata.insertFor, a null rawContactId uses the raw contact inserted at
     * backReference. RelationTypeMapper then maps the label: "brother" gives TYPE_BROTHER and "",
     * while "coach" without custom text gives TYPE_CUSTOM and "coach". That pair goes to
     * DataValues.putType.
     */
    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/relation", rawContactId, backReference, yieldAllowed);
        builder.withValue("data1", this.name);
        DataValues.putType(builder, RelationTypeMapper.toTypeValues(this.label.name, this.label.customName));
        return builder.build();
    }
}
