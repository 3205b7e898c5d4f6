/*
 * A dated event of a contact, e.g. a birthday (Event mimetype: data1 start date, data2/data3 type
 * and label). The year may be unknown. startDate gives the provider's text form.
 */
package app.model;

import android.content.ContentProviderOperation;

import app.labels.Label;
import app.mapping.EventTypeMapper;
import app.platform.DataValues;

import java.util.LinkedHashMap;

public final class EventEntity {
    public final Integer year;
    public final int month;
    public final int day;
    public final Label label;
    public final Metadata metadata;

    public EventEntity(Integer year, int month, int day, Label label, Metadata metadata) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.label = label;
        this.metadata = metadata;
    }

    // "1990-05-07" with a year, "--05-07" without, as ContactsTask writes it.
    public final String startDate() {
        return this.year != null ? String.format("%04d-%02d-%02d", this.year, this.month, this.day) : String.format("--%02d-%02d", this.month, this.day);
    }

    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        if (this.year != null) {
            map.put("year", this.year);
        }
        map.put("month", this.month);
        map.put("day", this.day);
        map.put("label", this.label.toMap());
        if (this.metadata != null) {
            map.put("metadata", this.metadata.toMap());
        }
        return map;
    }

    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/contact_event", rawContactId, backReference, yieldAllowed);
        builder.withValue("data1", startDate());
        DataValues.putType(builder, EventTypeMapper.toTypeValues(this.label.name, this.label.customName));
        return builder.build();
    }
}
