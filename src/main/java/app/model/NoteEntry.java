/*
 * A note of a contact (Note mimetype: data1 the text).
 */
package app.model;

import android.content.ContentProviderOperation;

import java.util.LinkedHashMap;

public final class NoteEntry {
    public final String note;
    public final Metadata metadata;

    public NoteEntry(String note, Metadata metadata) {
        this.note = note;
        this.metadata = metadata;
    }

    /**
     * The note key is always written, even for a null note; metadata only when the entry has it.
     */
    public final LinkedHashMap toMap() {
        LinkedHashMap map = new LinkedHashMap();
        map.put("note", this.note);
        if (this.metadata != null) {
            map.put("metadata", this.metadata.toMap());
        }
        return map;
    }

    /**
     * With a null rawContactId the row is tied to the raw contact inserted at backReference in the
     * same batch. The note goes to data1 unchanged and untrimmed, unlike organization parts.
     */
    public final ContentProviderOperation toInsertOperation(Long rawContactId, int backReference, boolean yieldAllowed) {
        return Metadata.insertFor("vnd.android.cursor.item/note", rawContactId, backReference, yieldAllowed)
                .withValue("data1", this.note).build();
    }
}
