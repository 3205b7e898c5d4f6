/*
 * A website of a contact (Website mimetype: data1 URL, data2/data3 type and label).
 */
package app.fields;

import android.content.ContentProviderOperation;

import app.labels.Label;
import app.model.Metadata;
import app.platform.DataValues;

import java.util.LinkedHashMap;

import labels.WebsiteLabels;

public final class WebsiteEntry {
    public final String url;
    public final Label label;
    public final Metadata metadata;

    public WebsiteEntry(String url, Label label, Metadata metadata) {
        this.url = url;
        this.label = label;
        this.metadata = metadata;
    }

    /**
     * Builds the map sent to the Dart side. The url key is always written, even when the url is
     * null, and the label goes through Label.toMap. Metadata is added only when the entry has it,
     * as entries read from the provider do.
     */
    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("url", this.url);
        // The label is required here: a null label throws NullPointerException.
        map.put("label", this.label.toMap());
        if (this.metadata != null) {
            map.put("metadata", this.metadata.toMap());
        }
        return map;
    }

    /**
     * Metadata.insertFor writes a known rawContactId directly; a null one takes raw_contact_id
     * from the batch result at backReference. The url then goes to data1, and the value
     * WebsiteLabels.toType makes from the label's name and custom text is handed to
     * DataValues.putType.
     */
    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        ContentProviderOperation.Builder builder = Metadata.insertFor("vnd.android.cursor.item/website", rawContactId, backReference, yieldAllowed);
        builder.withValue("data1", this.url);
        DataValues.putType(builder, WebsiteLabels.toType(this.label.name, this.label.customName));
        return builder.build();
    }
}
